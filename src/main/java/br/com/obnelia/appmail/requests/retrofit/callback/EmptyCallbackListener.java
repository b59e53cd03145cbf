/*
 * Callback listener for requests whose success carries no data, pairing the Listener with an
 * EmptyAdapter typed to Unit.
 */
package br.com.obnelia.appmail.requests.retrofit.callback;

import br.com.obnelia.appmail.requests.retrofit.adapter.EmptyAdapter;

import kotlin.Unit;

public final class EmptyCallbackListener extends SimpleJsonCallbackListener<Unit> {
    public EmptyCallbackListener(Listener<Unit> listener) {
        super(listener, new EmptyAdapter());
    }
}
