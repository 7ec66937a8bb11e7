/*
 * Stand-in for Firebase Performance's com.google.firebase.perf.network.FirebasePerfUrlConnection (not served
 * by the registries here): no tracing, the connection and stream are java.net's own.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
