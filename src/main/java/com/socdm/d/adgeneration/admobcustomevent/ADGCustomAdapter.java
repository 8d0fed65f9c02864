/*
 * Plugs the ADG custom event into Google Mobile Ads mediation. The SDK and adapter versions are
 * hard-coded dotted strings that parseVersion turns into VersionInfo, and initialize reports
 * success at once. Static helpers expose a combined version label, built from one shared instance,
 * and the Logger debug switch.
 */
package com.socdm.d.adgeneration.admobcustomevent;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.socdm.d.adgeneration.utils.Logger;

import android.content.Context;

import java.util.List;

public final class ADGCustomAdapter extends Adapter {

    /**
     * Eagerly built shared instance that getVersion reads; the public constructor still lets the
     * mediation SDK create instances of its own.
     */
    public static final ADGCustomAdapter instance = new ADGCustomAdapter();

    public ADGCustomAdapter() {
    }

    public static VersionInfo parseVersion(String str) {
        String[] split = str.split("\\.");
        if (split.length >= 3) {
            return new VersionInfo(Integer.parseInt(split[0]),
                    Integer.parseInt(split[1]),
                    Integer.parseInt(split[2]));
        }
        // Fewer than three parts, such as "2.26", are logged and reported as 0.0.0 instead of
        // throwing.
        Logger.INSTANCE.error("Invalid version string: " + str);
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return parseVersion("2.26.2");
    }

    @Override
    public VersionInfo getVersionInfo() {
        return parseVersion("2.26.200");
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCallback, List<MediationConfiguration> list) {
        Logger.INSTANCE.debug("Set up for ADG custom event.");
        // Context and configurations are never read, so success is reported synchronously even for
        // an empty list.
        initializationCallback.onInitializationSucceeded();
    }

    public static ADGCustomAdapter getInstance() {
        return instance;
    }

    public static String getVersion() {
        ADGCustomAdapter adapter = instance;
        VersionInfo sdkVersionInfo = adapter.getSDKVersionInfo();
        VersionInfo versionInfo = adapter.getVersionInfo();
        // With the hard-coded strings this yields "2.26.200 (ADG SDK 2.26.2)", with the adapter
        // version first and the SDK version in parentheses.
        return versionInfo.getMajorVersion() + "." + versionInfo.getMinorVersion() + "." + versionInfo.getMicroVersion()
                + " (ADG SDK " + sdkVersionInfo.getMajorVersion() + "."
                + sdkVersionInfo.getMinorVersion() + "." + sdkVersionInfo.getMicroVersion() + ")";
    }

    public static boolean isDebugLogging() {
        return Logger.isDebugLogging();
    }

    public static void setDebugLogging(boolean z) {
        Logger.setDebugLogging(z);
    }
}
