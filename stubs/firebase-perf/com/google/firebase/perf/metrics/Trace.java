// Stand-in for Firebase Performance's Trace (firebase-perf, not served), written from the app's calls: nothing is sent.
package com.google.firebase.perf.metrics;

public class Trace {
    private final String name;
    private boolean running;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
