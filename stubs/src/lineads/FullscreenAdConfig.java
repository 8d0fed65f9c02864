// Stand-in for the LINE Ads SDK, which no registry serves: the full-screen ad configuration (app id and
// test-mode switch) that the Application sets before it initialises the manager.
package lineads;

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
