/*
 * A mylist from the gadget API, with id, name, description, public and default flags, owning user
 * id, and a Pager of entries, each Entry wrapping one Video. Unlike most responses here it has
 * setters, so the app can build or edit one and attach a UserProfile after loading.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import jp.solveren.melrotia.model.local.UserProfile;

public class Mylist extends GadgetApiResponse implements Serializable {
    /**
     * Boxed, so id and userId can be null when absent and must be checked before unboxing.
     */
    private Long id;
    /**
     * Filled from the JSON key "myListEntries"; Pager.total is stored separately from the size of
     * its items list.
     */
    @SerializedName("myListEntries")
    private Pager mylistEntries;
    private String name;
    private String description;
    private boolean isPublic;
    private boolean isDefault;
    private Long userId;
    /**
     * Transient, so Gson skips it and Java serialization drops it; after deserialization it is
     * null until setUserProfile is called again.
     */
    private transient UserProfile userProfile = null;

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }

    public Pager getMylistEntries() {
        return mylistEntries;
    }

    public String getName() {
        return name;
    }

    public Long getUserId() {
        return userId;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isNotDefault() {
        return !isDefault;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMylistEntries(Pager mylistEntries) {
        this.mylistEntries = mylistEntries;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Returns the same field as getUserId.
     */
    public Long userId() {
        return userId;
    }

    public static class Entry implements Serializable {
        private Video video;

        public Entry(Video video) {
            this.video = video;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }
    }

    public static class Pager implements Serializable {

        private List<Entry> items;
        private long total;

        public List<Entry> getItems() {
            return items;
        }

        public long getTotal() {
            return total;
        }

        public void setItems(List<Entry> items) {
            this.items = items;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }
}
