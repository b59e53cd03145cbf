/*
 * Single callback onLoadFromCache; DefaultImpls holds a static no-op body to delegate to.
 */
package br.com.obnelia.appmail.requests.retrofit.listener;

public interface LoadCacheListener {
    void onLoadFromCache();

    final class DefaultImpls {
        public static void onLoadFromCache(LoadCacheListener listener) {
        }
    }
}
