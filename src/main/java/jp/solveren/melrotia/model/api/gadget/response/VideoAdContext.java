/*
 * Read-only holder of the values describing a video's ad context: the ad playback point, age and
 * gender values, four boolean flags, a tags string, the video duration, ids and a zone id. There
 * are no setters, so every field keeps whatever the instance was filled with.
 */
package jp.solveren.melrotia.model.api.gadget.response;

public class VideoAdContext {

    private AdPlaybackPoint adPlaybackPoint;
    private int age;
    private String channelId;
    private int gender;
    private boolean isAdultRatingNG;
    private boolean isAuthenticationRequired;
    private boolean isPremium;
    private boolean isR18;
    /**
     * Tags are carried as a single string rather than a list.
     */
    private String tags;
    private long videoDuration;
    private String videoId;
    private String dorveToId;
    private long zoneId;

    public AdPlaybackPoint getAdPlaybackPoint() {
        return this.adPlaybackPoint;
    }

    public int getAge() {
        return this.age;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public int getGender() {
        return this.gender;
    }

    public String getTags() {
        return this.tags;
    }

    public long getVideoDuration() {
        return this.videoDuration;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getDorveToId() {
        return this.dorveToId;
    }

    public long getZoneId() {
        return this.zoneId;
    }

    public boolean isAdultRatingNG() {
        return this.isAdultRatingNG;
    }

    public boolean isAuthenticationRequired() {
        return this.isAuthenticationRequired;
    }

    public boolean isPremium() {
        return this.isPremium;
    }

    public boolean isR18() {
        return this.isR18;
    }

    public String toString() {
        // Lists the fields in a different order from their declaration, starting with the flags
        // and ending with adPlaybackPoint.
        return "VideoAdContext(isAdultRatingNG=" + isAdultRatingNG() + ", isAuthenticationRequired=" + isAuthenticationRequired() + ", isR18=" + isR18() + ", isPremium=" + isPremium() + ", zoneId=" + getZoneId() + ", videoId=" + getVideoId() + ", videoDuration=" + getVideoDuration() + ", gender=" + getGender() + ", age=" + getAge() + ", channelId=" + getChannelId() + ", tags=" + getTags() + ", dorveToId=" + getDorveToId() + ", adPlaybackPoint=" + getAdPlaybackPoint() + ")";
    }

}
