// Stand-in for Reservoir's write callback (com.anupcowkur:reservoir, not served), written from the app's calls.
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
