/*
 * Read-only view of a hub item: a display name and a link.
 */
package br.com.obnelia.appmail.requests.retrofit.data.publisher;

public interface ItemHub {
    String getLink();

    String getName();
}
