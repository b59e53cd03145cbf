// Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf, not served), written from the app's calls.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    /** Runs the call as it is; no metrics are sent. */
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
