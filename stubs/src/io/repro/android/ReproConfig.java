// Stand-in for the Repro SDK (io.repro.android), which no registry serves: the SDK token given to
// setup, and the news feed address, which is set only by whoever hosts a news feed (none by
// default: then a news feed request fails).
package io.repro.android;

public final class ReproConfig {
    private static String token;
    private static String newsFeedUrl = "";

    private ReproConfig() {
    }

    static void setToken(String value) {
        token = value;
    }

    public static String token() {
        return token;
    }

    public static void setNewsFeedUrl(String url) {
        newsFeedUrl = url;
    }

    public static String newsFeedUrl() {
        return newsFeedUrl;
    }
}
