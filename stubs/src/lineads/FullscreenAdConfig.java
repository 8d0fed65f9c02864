package lineads;

/**
 * Stand-in for the LINE Ads SDK's full-screen ad configuration (the SDK is not served by any registry).
 * Holds the app id and the test-mode switch that the Application sets before initialising the manager.
 */
public class FullscreenAdConfig {
    public final String appId;
    private boolean testMode;

    public FullscreenAdConfig(String appId) {
        this.appId = appId;
    }

    public boolean getTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
