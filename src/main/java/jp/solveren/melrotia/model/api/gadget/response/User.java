/*
 * Gadget API user record with id, nickname, thumbnail URL and mylist visibility, exposed through
 * getters only and printed field by field in toString.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

public class User extends GadgetApiResponse implements Serializable {
    private long id;
    private String nickname;
    private String thumbnailUrl;
    /**
     * Boxed Boolean, so a missing value stays null rather than false; unboxing it directly would
     * throw NullPointerException.
     */
    private Boolean isMylistPublic;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Boolean getIsMylistPublic() {
        return isMylistPublic;
    }

    @Override
    public String toString() {
        return "User(id=" + getId() + ", nickname=" + getNickname() + ", thumbnailUrl=" + getThumbnailUrl() + ", isMylistPublic=" + getIsMylistPublic() + ")";
    }
}
