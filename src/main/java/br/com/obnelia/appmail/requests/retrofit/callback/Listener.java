/*
 * Outcome callbacks for a request: success with a value, error, cancel, invalid session, or a new
 * token.
 */
package br.com.obnelia.appmail.requests.retrofit.callback;

public interface Listener<T> {
    void cancel();

    void error(br.com.obnelia.appmail.model.error.Error error);

    void invalidSession();

    void newStorageToken(String code);

    void newToken(String code);

    void success(T t);

    /**
     * Holds a static no-op body for cancel that implementations can delegate to.
     */
    final class DefaultImpls {
        public static <T> void cancel(Listener<T> listener) {
        }
    }
}
