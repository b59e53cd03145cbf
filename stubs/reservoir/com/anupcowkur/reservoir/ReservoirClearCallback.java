// Stand-in for Reservoir's clear callback (com.anupcowkur:reservoir, not served), written from the app's calls.
package com.anupcowkur.reservoir;

public interface ReservoirClearCallback {
    void onSuccess();

    void onFailure(Exception e);
}
