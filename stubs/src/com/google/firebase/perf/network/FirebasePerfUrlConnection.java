// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.network), which no
// registry serves: hands the connection back as it is; nothing is measured or sent.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
