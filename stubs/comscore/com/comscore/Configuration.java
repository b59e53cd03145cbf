// Stand-in for comScore's Configuration (com.comscore:android-analytics, not usable on the JVM), written from the app's calls: it only keeps what it is given.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    private final List<PublisherConfiguration> clients = new ArrayList<>();
    private String applicationName;
    private String applicationVersion;
    private int usagePropertiesAutoUpdateMode;

    public void addClient(PublisherConfiguration client) {
        clients.add(client);
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setUsagePropertiesAutoUpdateMode(int mode) {
        this.usagePropertiesAutoUpdateMode = mode;
    }
}
