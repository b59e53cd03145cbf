/*
 * Gson model of a link pair; the JSON key store_url maps to storeUrl, and the no-argument
 * constructor starts both fields as empty strings.
 */
package br.com.obnelia.appmail.model;

import com.google.gson.annotations.SerializedName;

public final class DeepLink {

    private final String url;

    @SerializedName("store_url")
    private final String storeUrl;

    public DeepLink() {
        this.url = "";
        this.storeUrl = "";
    }

    public final String getStoreUrl() {
        return this.storeUrl;
    }

    public final String getUrl() {
        return this.url;
    }
}
