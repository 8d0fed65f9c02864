package user;

import java.io.Serializable;

/**
 * UserProfileParser throws rather than building icons when either URL key is missing.
 */
public interface UserIcons extends Serializable {
    /**
     * @return The URL of a large representation of the user icon
     */
    String getLargeIconUrl();

    /**
     * @return The URL of a small representation of the user icon
     */
    String getSmallIconUrl();
}
