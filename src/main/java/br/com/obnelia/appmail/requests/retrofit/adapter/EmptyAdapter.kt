package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.i_2

class EmptyAdapter : Adapter<i_2, Unit?> {
    /**
     * Returns Unit whatever the body holds.
     */
    override fun from(result: i_2) {
        // The response body is ignored
    }
}
