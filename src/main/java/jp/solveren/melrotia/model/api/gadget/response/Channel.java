/*
 * Read-only channel record from the gadget API: identity, owner, category, domain, thumbnails,
 * creation and update times, and public, official, hidden, mobile and adult flags. Each field has
 * only a getter, and boolean getters use the is-prefixed field names.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

import lombok.ToString;

import org.joda.time.DateTime;

@ToString
public class Channel extends GadgetApiResponse implements Serializable {
    private long id; // channel id
    private String name; // channel name
    private String description;
    private boolean isPublic;
    private String channelType;
    private boolean isOfficial;
    private boolean isHidden;
    private long ownerId;
    private String domain;
    /**
     * Joda DateTime values, so whatever builds this object from a response must be able to produce
     * DateTime for both times.
     */
    private DateTime createTime;
    private DateTime updateTime;
    private boolean isMobile;
    private long categoryId; // video category id
    private String categoryName;
    private String globalId;
    private String thumbnailUrl;
    private String thumbnailSmallUrl;
    private boolean isAdult;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getChannelType() {
        return channelType;
    }

    public DateTime getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public String getGlobalId() {
        return globalId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getThumbnailSmallUrl() {
        return thumbnailSmallUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public DateTime getUpdateTime() {
        return updateTime;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public boolean isPublic() {
        return isPublic;
    }

}
