// Stand-in for comScore's PublisherConfiguration (com.comscore:android-analytics, not usable on the JVM), written from the app's calls.
package com.comscore;

import java.util.HashMap;
import java.util.Map;

public class PublisherConfiguration {
    private final String publisherId;
    private final Map<String, String> persistentLabels;
    private final boolean secureTransmission;

    private PublisherConfiguration(Builder builder) {
        this.publisherId = builder.publisherId;
        this.persistentLabels = new HashMap<>(builder.persistentLabels);
        this.secureTransmission = builder.secureTransmission;
    }

    public static class Builder {
        private String publisherId;
        private final Map<String, String> persistentLabels = new HashMap<>();
        private boolean secureTransmission;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder persistentLabels(Map<String, String> labels) {
            persistentLabels.putAll(labels);
            return this;
        }

        public Builder secureTransmission(boolean secure) {
            this.secureTransmission = secure;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
