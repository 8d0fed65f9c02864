/*
 * Navigation key for the login view that records whether the playlist screen should follow it.
 */
package jp.solveren.melrotia.screen;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;

@Layout(R.layout.login_view)
public class LoginScreen extends NoMiniPlayerScreen {

    private final boolean needToShowPlaylistScreen;

    /**
     * With no argument the flag defaults to true.
     */
    public LoginScreen() {
        this(true);
    }

    public LoginScreen(boolean needToShowPlaylistScreen) {
        this.needToShowPlaylistScreen = needToShowPlaylistScreen;
    }

    public boolean isNeedToShowPlaylistScreen() {
        return needToShowPlaylistScreen;
    }
}
