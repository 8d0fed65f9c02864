/*
 * Models a mylist response and converts it into the gadget-side Mylist and Video models.
 * convertToMylist copies the list's own fields and its owner, then calls ItemsBean.convertToVideo
 * for each item. That call reads the nested VideoBean, its OwnerBeanX and its ThumbnailBean.
 * getLongFromString turns the string ids of both owners into longs. The nested beans copy the
 * nesting of the response, and only convertToMylist and convertToVideo tie them to the app's
 * models.
 */
package jp.solveren.melrotia.model.api.recommend.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.local.UserProfile;

import org.joda.time.DateTime;

public class GuestMylist implements Serializable {
    private String defaultSortKey;
    private String defaultSortOrder;
    private String description;
    private int followerCount;
    private boolean hasInvisibleItems;
    private boolean hasNext;
    private int id;
    private boolean isFollowing;
    private boolean isPublic;
    private List<ItemsBean> items;
    private String name;
    private OwnerBean owner;
    private int totalItemCount;

    /**
     * Parses a decimal id into a Long and returns 0 when parsing fails, so "123" gives 123, while
     * "abc", "", null and "99999999999999999999" (beyond Long range) all give 0L. Both the list
     * owner's id and each video owner's id pass through here.
     */
    private static Long getLongFromString(String s) {
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Needs owner and items to be non-null, and for each item the video, its owner and its
     * thumbnail, or a NullPointerException is thrown. Entries keep the order of items.
     */
    public Mylist convertToMylist() {
        Mylist mylist = new Mylist();
        // The int id is widened to long, so 42 becomes 42L with no loss.
        mylist.setId((long) id);
        mylist.setName(name);
        // Every list built here is marked as not default, whatever the source says.
        mylist.setDefault(false);
        mylist.setDescription(description);
        mylist.setPublic(isPublic);
        // A non-numeric or missing owner id gives user id 0.
        mylist.setUserId(getLongFromString(owner.getId()));
        Mylist.Pager pager = new Mylist.Pager();
        mylist.setMylistEntries(pager);
        mylist.setUserProfile(new UserProfile(owner.getName(), owner.getIconUrl(), isPublic, null));
        // The pager total is the size of the items held here, so three items give a total of 3,
        // whatever totalItemCount holds.
        pager.setTotal(getItems().size());
        // Sized to the item count up front, since one entry is added per item.
        List<Mylist.Entry> list = new ArrayList<>(getItems().size());
        pager.setItems(list);
        for (ItemsBean itemsBean : items) {
            list.add(new Mylist.Entry(itemsBean.convertToVideo()));
        }
        return mylist;
    }

    public String getDefaultSortKey() {
        return defaultSortKey;
    }

    public String getDefaultSortOrder() {
        return defaultSortOrder;
    }

    public String getDescription() {
        return description;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getId() {
        return id;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public OwnerBean getOwner() {
        return owner;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isHasInvisibleItems() {
        return hasInvisibleItems;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * Has the same fields as OwnerBean but types a video's owner, which convertToVideo reads for
     * its id only.
     */
    public static class OwnerBeanX {
        private String iconUrl;
        private String id;
        private String name;
        private String ownerType;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOwnerType() {
            return ownerType;
        }
    }

    /**
     * convertToVideo copies url and largeUrl; middleUrl is not used in the conversion.
     */
    public static class ThumbnailBean {
        private String largeUrl;
        private String middleUrl;
        private String url;

        public String getLargeUrl() {
            return largeUrl;
        }

        public String getMiddleUrl() {
            return middleUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * These integer counters are not carried into Video by convertToVideo.
     */
    public static class CountBean {
        private int comment;
        private int mylist;
        private int view;

        public int getComment() {
            return comment;
        }

        public int getMylist() {
            return mylist;
        }

        public int getView() {
            return view;
        }
    }

    public static class VideoBean {
        private CountBean count;
        private int duration;
        private String id;
        private boolean isChannelVideo;
        private boolean isPaymentRequired;
        private String latestCommentSummary;
        /**
         * Bound to the JSON key in the annotation rather than the field name. convertToVideo
         * negates it into the playable flag.
         */
        @SerializedName("9d091f87")
        private boolean noPlayable;
        private OwnerBeanX owner;
        private double playbackPosition;
        /**
         * Kept as a raw string, unlike ItemsBean.addedAt, which is a DateTime.
         */
        private String registeredAt;
        private String shortDescription;
        private ThumbnailBean thumbnail;
        private String title;
        private String type;

        public CountBean getCount() {
            return count;
        }

        public int getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public String getLatestCommentSummary() {
            return latestCommentSummary;
        }

        public OwnerBeanX getOwner() {
            return owner;
        }

        public double getPlaybackPosition() {
            return playbackPosition;
        }

        public String getRegisteredAt() {
            return registeredAt;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public ThumbnailBean getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public boolean isChannelVideo() {
            return isChannelVideo;
        }

        public boolean isNoPlayable() {
            return noPlayable;
        }

        public boolean isPaymentRequired() {
            return isPaymentRequired;
        }
    }

    /**
     * One list entry, wrapping a VideoBean together with data about the entry itself, such as when
     * it was added and its status.
     */
    public static class ItemsBean {
        private DateTime addedAt;
        private String description;
        private int itemId;
        private String status;
        private VideoBean video;
        private String watchId;

        /**
         * Needs video, video.owner and video.thumbnail to be non-null. The returned Video carries
         * the entry's added time and description rather than the video's own date or description.
         */
        public Video convertToVideo() {
            Video v = new Video();
            v.setId(video.getId());
            v.setUserId(getLongFromString(video.getOwner().getId()));
            // Deleted only when status is exactly "deleted". A null status gives false, because
            // equals is called on the literal.
            v.setDeleted("deleted".equals(status));
            v.setTitle(video.getTitle());
            v.setDescription(description);
            // Reads the private field directly, which Java allows between classes nested in the
            // same outer class.
            v.setLengthInSeconds(video.duration);
            v.setThumbnailUrl(video.getThumbnail().getUrl());
            v.setThumbnailLargeUrl(video.getThumbnail().getLargeUrl());
            v.setFirstRetrieve(addedAt);
            v.setPlayable(!video.isNoPlayable());
            // Every Video made here is flagged as guest data.
            v.setGuestData(true);
            v.setPayment(video.isPaymentRequired());
            return v;
        }

        public DateTime getAddedAt() {
            return addedAt;
        }

        public String getDescription() {
            return description;
        }

        public int getItemId() {
            return itemId;
        }

        public String getStatus() {
            return status;
        }

        public VideoBean getVideo() {
            return video;
        }

        public String getWatchId() {
            return watchId;
        }
    }

    /**
     * Types the list's owner. convertToMylist parses its id and passes its name and icon URL into
     * the UserProfile.
     */
    public static class OwnerBean {
        private String iconUrl;
        private String id;
        private String name;
        private String ownerType;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOwnerType() {
            return ownerType;
        }
    }
}
