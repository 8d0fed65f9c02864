// Stand-in for the Repro SDK (io.repro.android), which no registry serves: start, user id and
// profile, events and push registration. It sends nothing anywhere and records nothing beyond the
// settings it is given (token, device id, opt-in), which its own classes read.
package io.repro.android;

import android.app.Application;

import java.util.Map;
import java.util.UUID;

public final class Repro {
    private static String deviceId;
    private static boolean optedIn = true;

    private Repro() {
    }

    public static void setup(Application application, String token) {
        ReproConfig.setToken(token);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    public static void enablePushNotification() {
    }

    public static void setPushRegistrationID(String registrationId) {
    }

    public static void setUserID(String userId) {
    }

    public static void setStringUserProfile(String key, String value) {
    }

    public static void setIntUserProfile(String key, int value) {
    }

    public static void track(String name, Map<String, Object> properties) {
    }

    public static void optIn(boolean enabled) {
        optedIn = enabled;
    }

    public static boolean isOptedIn() {
        return optedIn;
    }

    public static String getDeviceID() {
        return deviceId;
    }
}
