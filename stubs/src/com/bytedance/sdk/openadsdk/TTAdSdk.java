// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), which no registry serves: start-up.
// It keeps the configuration and reports success; it serves no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (adConfig.getAppId() == null || adConfig.getAppId().isEmpty()) {
            post(() -> callback.fail(4000, "app id is empty"));
            return;
        }
        config = adConfig;
        post(callback::success);
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
