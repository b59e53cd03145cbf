// Stand-in for Reservoir's read callback (com.anupcowkur:reservoir, not served), written from the app's calls.
package com.anupcowkur.reservoir;

public interface ReservoirGetCallback<T> {
    void onSuccess(T object);

    void onFailure(Exception e);
}
