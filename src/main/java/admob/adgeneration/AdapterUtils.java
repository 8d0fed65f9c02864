package admob.adgeneration;

import android.util.Log;

import dc.d0_2;

import sb.a_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods used by AdMob adapter for creating error objects, parsing
 * server parameters, etc.
 */
public class AdapterUtils {

    /**
     * Converts an errorMessage to a loading error that can be understood by Google Mobile Ads SDK.
     */
    public static a_2 createLoadError(int errorCode, String errorMessage) {
        String message = "Ad Generation SDK returned a load failure callback with reason: " + errorMessage;
        // Every message gets this prefix, so adapter errors read "...with reason:
        // onFailedToReceiveAd : ADGErrorCode = ...".
        return new a_2(errorCode, message, "com.google.ads.mediation.adgeneration");
    }

    /**
     * Splits a query string into a map of key-value pairs.
     */
    public static Map<String, String> parseQuery(String query) {
        String[] pairs = query.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : pairs) {
            String[] kvPair = param.split("=");
            // Pairs with no "=", an empty key or an empty value are dropped: "a=1&b=&c" keeps only
            // a→1. In "k=x=y", k maps to x. A repeated key keeps its last value. Nothing is
            // URL-decoded.
            if (kvPair.length > 1 && kvPair[0].length() > 0 && kvPair[1].length() > 0) {
                map.put(kvPair[0], kvPair[1]);
            }
        }
        return map;
    }

    /**
     * Parses a SDK version string into a version object.
     */
    public static d0_2 parseSdkVersion(String sdkVersionString) {
        String[] splits = sdkVersionString.split("\\.");
        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new d0_2(major, minor, micro);
        } else {
            Log.w("ADGAdMobMediation",
                    String.format("Unexpected SDK version format: %s."
                                    + "Returning 0.0.0 for SDK version.",
                            sdkVersionString));
            return new d0_2(0, 0, 0);
        }
    }
}
