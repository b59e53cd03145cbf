/*
 * Converts one value of type T into type R through from.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter;

public interface Adapter<T, R> {
    R from(T t);
}
