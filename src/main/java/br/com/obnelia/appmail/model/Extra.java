/*
 * Gson model of extra item data; the JSON keys app_name, deep_link and icon_url map to fields. The
 * constructor sets title and iconURL to empty strings, while appName and deepLink stay null when
 * absent from the JSON.
 */
package br.com.obnelia.appmail.model;

import com.google.gson.annotations.SerializedName;

public final class Extra {

    @SerializedName("app_name")
    private String appName;

    @SerializedName("deep_link")
    private DeepLink deepLink;

    private final String title;

    @SerializedName("icon_url")
    private final String iconURL;

    public Extra() {
        this.title = "";
        this.iconURL = "";
    }

    public final String getAppName() {
        return this.appName;
    }

    public final DeepLink getDeepLink() {
        return this.deepLink;
    }

    public final String getIconURL() {
        return this.iconURL;
    }

    public final String getTitle() {
        return this.title;
    }
}
