/*
 * A user record with id, nickname, premium flag, thumbnail URL and empty-profile flag. Java
 * serialization keeps these five fields but not the inherited status code, which returns as
 * SUCCESS, and toString prints only the five.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

public class Self extends GadgetApiResponse implements Serializable {
    private long id;
    private String nickname;
    private boolean isUserPremium;
    private String thumbnailUrl;
    private boolean isProfileEmpty;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isProfileEmpty() {
        return isProfileEmpty;
    }

    public boolean isUserPremium() {
        return isUserPremium;
    }

    @Override
    public String toString() {
        return "Self(id=" + getId() + ", nickname=" + getNickname() + ", isUserPremium=" + isUserPremium() + ", thumbnailUrl=" + getThumbnailUrl() + ", isProfileEmpty=" + isProfileEmpty() + ")";
    }
}
