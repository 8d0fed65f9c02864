package jp.solveren.melrotia.model.api.gadget.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.model.api.common.response.ChannelVideoOptions;

import org.joda.time.DateTime;

/**
 * 動画の情報を保持するモデルクラスです。
 */
public class Video extends GadgetApiResponse implements Serializable {

    private String id;
    private Long userId;
    private boolean isHiddenUserId;
    private boolean isDeleted;
    private String title;
    private String description;
    private long lengthInSeconds;
    private String movieType;
    private String url;
    private String thumbnailUrl;
    private String thumbnailLargeUrl;
    private DateTime uploadTime;
    private DateTime updateTime;
    private DateTime firstRetrieve;
    private DateTime lastViewed;
    private String defaultThreadId;
    private long viewCount;
    /**
     * Gson reads this field from the JSON key myListCount rather than mylistCount, so renaming the
     * field keeps that mapping.
     */
    @SerializedName("myListCount")
    private long mylistCount;
    private Long serverId;
    private boolean hasOwnerThread;
    /**
     * Starts as an empty list so getTags returns a list when no tags were set, though setTags can
     * still replace it with null.
     */
    private List<Tag> tags = new ArrayList<>();
    private boolean playable;
    /**
     * Thread id source for non-channel videos; when it is null, getThreadId and getCommonThreadId
     * fall back to defaultThreadId.
     */
    private Thread thread;
    /**
     * Its presence alone marks the video as a channel video in isChannelVideo, whatever
     * videoOptions holds.
     */
    private Thread channelThread;
    private ChannelVideoOptions videoOptions;
    // データがGuestログイン状態で取得されたかどうか
    private transient boolean isGuestData = false;
    // 有料動画かどうか
    private transient boolean isPayment = false;

    /**
     * urlからhttps用のパスを返します。
     *
     * @param url 対象のurl
     * @return https用のurl
     */
    private String replaceHttpProtcol(String url) {
        // A null url stays null, so the thumbnail getters pass a missing value straight through.
        if (url == null){
            return null;
        }
        return url.replace("http://", "https://");
    }

    public String getBestThumbnailUrl(){
        return this.thumbnailLargeUrl != null ? getThumbnailLargeUrl() : getThumbnailUrl();
    }

    public Long getChannelId() {
        // Returns null when there are no options or no channel id in them, before any parsing is
        // tried.
        if (this.videoOptions == null || this.videoOptions.getChannelId() == null) {
            return null;
        }
        // The channel id is held as text and parsed here, so "12345" becomes 12345L and
        // non-numeric text throws NumberFormatException.
        return Long.parseLong(this.videoOptions.getChannelId());
    }

    public Thread getChannelThread() {
        return channelThread;
    }

    public String getChannelThreadId() {
        // Converts the channel thread's numeric id to text, or returns null when no channel thread
        // is set.
        return this.channelThread != null ? String.valueOf(this.channelThread.getId()) : null;
    }

    public String getCommonThreadId() {
        // For a channel video the channel thread wins even when thread is also set; for example
        // channelThread id 7 and thread id 3 give "7".
        if (isChannelVideo()) {
            return getChannelThreadId();
        }
        // Same fallback as getThreadId: the thread's id as text, or defaultThreadId when no thread
        // object is present.
        return this.thread != null ? String.valueOf(this.thread.getId()) : this.defaultThreadId;
    }

    public String getDefaultThreadId() {
        return this.defaultThreadId;
    }

    public String getDescription() {
        return this.description;
    }

    public DateTime getFirstRetrieve() {
        return this.firstRetrieve;
    }

    public String getId() {
        return this.id;
    }

    public DateTime getLastViewed() {
        return this.lastViewed;
    }

    public long getLengthInSeconds() {
        return this.lengthInSeconds;
    }

    public String getMovieType() {
        return this.movieType;
    }

    public long getMylistCount() {
        return this.mylistCount;
    }

    public Long getServerId() {
        return this.serverId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this video's tags.
     */
    public List<Tag> getTags() {
        return this.tags;
    }

    public Thread getThread() {
        return this.thread;
    }

    public String getThreadId() {
        return this.thread != null ? String.valueOf(this.thread.getId()) : this.defaultThreadId;
    }

    /**
     * Both thumbnail getters return the https form on each call, while the setters store the value
     * unchanged.
     */
    public String getThumbnailLargeUrl() {
        return replaceHttpProtcol(this.thumbnailLargeUrl);
    }

    public String getThumbnailUrl() {
        return replaceHttpProtcol(this.thumbnailUrl);
    }

    public String getTitle() {
        return this.title;
    }

    public DateTime getUpdateTime() {
        return this.updateTime;
    }

    public DateTime getUploadTime() {
        return this.uploadTime;
    }

    public String getUrl() {
        return this.url;
    }

    public Long getUserId() {
        return this.userId;
    }

    public ChannelVideoOptions getVideoOptions() {
        return this.videoOptions;
    }

    public long getViewCount() {
        return this.viewCount;
    }

    public boolean isChannelVideo() {
        return this.channelThread != null;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public boolean isGuestData() {
        return this.isGuestData;
    }

    public boolean isHasOwnerThread() {
        return this.hasOwnerThread;
    }

    public boolean isHiddenUserId() {
        return this.isHiddenUserId;
    }

    public boolean isPayment() {
        return this.isPayment;
    }

    public boolean isPlayable() {
        return this.playable;
    }

    public void setChannelThread(Thread channelThread) {
        this.channelThread = channelThread;
    }

    public void setDefaultThreadId(String defaultThreadId) {
        this.defaultThreadId = defaultThreadId;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirstRetrieve(DateTime firstRetrieve) {
        this.firstRetrieve = firstRetrieve;
    }

    public void setGuestData(boolean guestData) {
        this.isGuestData = guestData;
    }

    public void setHasOwnerThread(boolean hasOwnerThread) {
        this.hasOwnerThread = hasOwnerThread;
    }

    public void setHiddenUserId(boolean hiddenUserId) {
        this.isHiddenUserId = hiddenUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastViewed(DateTime lastViewed) {
        this.lastViewed = lastViewed;
    }

    public void setLengthInSeconds(long lengthInSeconds) {
        this.lengthInSeconds = lengthInSeconds;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public void setMylistCount(long mylistCount) {
        this.mylistCount = mylistCount;
    }

    public void setPayment(boolean payment) {
        this.isPayment = payment;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void setThumbnailLargeUrl(String thumbnailLargeUrl) {
        this.thumbnailLargeUrl = thumbnailLargeUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(DateTime updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadTime(DateTime uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVideoOptions(ChannelVideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public String toString() {
        // Built from the getters, so thumbnails appear in their https form and the two transient
        // flags are included.
        return "Video(id=" + getId() + ", userId=" + getUserId() + ", isHiddenUserId=" + isHiddenUserId() + ", isDeleted=" + isDeleted() + ", title=" + getTitle() + ", description=" + getDescription() + ", lengthInSeconds=" + getLengthInSeconds() + ", movieType=" + getMovieType() + ", url=" + getUrl() + ", thumbnailUrl=" + getThumbnailUrl() + ", thumbnailLargeUrl=" + getThumbnailLargeUrl() + ", uploadTime=" + getUploadTime() + ", updateTime=" + getUpdateTime() + ", firstRetrieve=" + getFirstRetrieve() + ", lastViewed=" + getLastViewed() + ", defaultThreadId=" + getDefaultThreadId() + ", viewCount=" + getViewCount() + ", mylistCount=" + getMylistCount() + ", serverId=" + getServerId() + ", hasOwnerThread=" + isHasOwnerThread() + ", tags=" + getTags() + ", playable=" + isPlayable() + ", thread=" + getThread() + ", channelThread=" + getChannelThread() + ", videoOptions=" + getVideoOptions() + ", isGuestData=" + isGuestData() + ", isPayment=" + isPayment() + ")";
    }

}
