// Stand-in for comScore's Analytics (com.comscore:android-analytics, native code that doesn't load on the JVM), written from the app's calls: it measures nothing.
package com.comscore;

import android.content.Context;

public final class Analytics {
    private static final Configuration CONFIGURATION = new Configuration();
    private static boolean started;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    /**
     * Only records the call. comScore's real start begins measuring.
     */
    public static void start(Context context) {
        started = true;
    }
}
