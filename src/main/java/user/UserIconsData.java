/*
 * Immutable holder of two icon URLs. The parser fills largeIconUrl from the "150x150" entry and
 * smallIconUrl from the "50x50" entry.
 */
package user;

public class UserIconsData implements UserIcons {

    public final String largeIconUrl;
    public final String smallIconUrl;

    public UserIconsData(String largeIconUrl, String smallIconUrl) {
        this.largeIconUrl = largeIconUrl;
        this.smallIconUrl = smallIconUrl;
    }

    @Override
    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    @Override
    public String getSmallIconUrl() {
        return smallIconUrl;
    }

}
