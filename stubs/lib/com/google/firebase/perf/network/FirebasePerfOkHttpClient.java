/*
 * Stand-in for Firebase Performance's com.google.firebase.perf.network.FirebasePerfOkHttpClient (not served
 * by the registries here): no tracing, the call is OkHttp's own.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
