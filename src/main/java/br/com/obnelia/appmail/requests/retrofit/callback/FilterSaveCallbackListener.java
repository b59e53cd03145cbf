/*
 * Callback listener for saving a filter; it hands the Listener to SimpleJsonCallbackListener
 * together with a FilterSaveAdapter, both typed to FilterSaveResponse.
 */
package br.com.obnelia.appmail.requests.retrofit.callback;

import br.com.obnelia.appmail.requests.retrofit.adapter.FilterSaveAdapter;
import br.com.obnelia.appmail.requests.retrofit.data.filter.FilterSaveResponse;

public final class FilterSaveCallbackListener extends SimpleJsonCallbackListener<FilterSaveResponse> {
    public FilterSaveCallbackListener(Listener<FilterSaveResponse> listener) {
        super(listener, new FilterSaveAdapter());
    }
}
