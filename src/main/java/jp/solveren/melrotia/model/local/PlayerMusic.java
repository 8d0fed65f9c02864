/*
 * Describes one track as the player holds it: video id, title, thumbnail, length, the paid and
 * channel details, playability, cache permission and where it came from. Four static factories
 * build it from a playlist Music, a recommendation item, a trend entry or a Video. When they need
 * it, they look up the cached Video to derive the thumbnail URL, the paid flag and the channel id.
 * Later steps fill in details through setAdditionalInfo, setPlayable and setDmc. Equality rests on
 * videoId and music alone.
 */
package jp.solveren.melrotia.model.local;

import android.content.Context;

import java.io.Serializable;

import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.melrotia.Trend;
import jp.solveren.melrotia.model.api.recommend.response.RecommendItem;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.VideoUtils;

public class PlayerMusic implements Serializable {

    private String videoId;
    private String title;
    private String thumbnailSource;
    private Long lengthInSeconds;
    private Music music;
    private boolean isPay;
    private Long channelId;
    /**
     * Starts true, and PlayerPlaylist.existsPlayableMusic counts only the items where it is still
     * true.
     */
    private boolean playable = true;
    /**
     * Boxed, so it can be null. createFromMusic passes the caller's value through, while the other
     * three factories always set true.
     */
    private Boolean cacheable;
    private boolean isDmc = false;
    private RecommendInfo recommendInfo;
    // mylistからきた場合のみ設定されるmylistのID
    private long mylistIdIfFromMylist = 0;

    /**
     * Only this factory keeps the Music, which makes isPlayListItem true. The title and length
     * come from the Music. The thumbnail, paid flag and channel id come from the cached Video,
     * which may be absent. mylistIdIfFromMylist must be non-null because it is unboxed into a long
     * field.
     */
    public static PlayerMusic createFromMusic(Context context, Music music, VideoCache videoCache, Boolean cacheable, Long mylistIdIfFromMylist) {
        Video video = videoCache.get(music.getVideoId());
        String thumbnailSource = ImageUtils.getThumbnailUrl(context, music.getVideoId(), video);
        return new PlayerMusic(music.getVideoId(), music.getTitle(), thumbnailSource, music.getLengthInSeconds(), music, VideoUtils.isPaidVideo(video), getChannelId(video), cacheable, mylistIdIfFromMylist);
    }

    /**
     * The title, duration and paid flag come from the recommendation content itself, so only the
     * thumbnail and channel id depend on the cache. The RecommendInfo is attached after
     * construction.
     */
    public static PlayerMusic createFromRecommendItem(Context context, RecommendItem recommendItem, RecommendInfo recommendInfo, VideoCache videoCache) {
        Video video = videoCache.get(recommendItem.getId());
        String thumbnailSource = ImageUtils.getThumbnailUrl(context, recommendItem.getId(), video);
        PlayerMusic playerMusic = new PlayerMusic(recommendItem.getId(), recommendItem.getContent().getTitle(), thumbnailSource, recommendItem.getContent().getDuration(), null, recommendItem.getContent().isPaymentRequired(), getChannelId(video), true);
        playerMusic.setRecommendInfo(recommendInfo);
        return playerMusic;
    }

    /**
     * Looks up the cache by the trend's smcode. Without a cached Video the length stays null.
     */
    public static PlayerMusic createFromTrend(Context context, Trend trend, VideoCache videoCache) {
        Video video = videoCache.get(trend.getSmcode());
        String thumbnailSource = ImageUtils.getThumbnailUrl(context, trend.getSmcode(), video);
        PlayerMusic playerMusic = new PlayerMusic(trend.getSmcode(), trend.getTitle(), thumbnailSource, video != null ? video.getLengthInSeconds() : null, null, VideoUtils.isPaidVideo(video), getChannelId(video), true);
        return playerMusic;
    }

    /**
     * video must be non-null, since its id, title and length are read directly.
     */
    public static PlayerMusic createFromVideo(Context context, Video video) {
        String thumbnailSource = ImageUtils.getThumbnailUrl(context, video.getId(), video);
        PlayerMusic playerMusic = new PlayerMusic(video.getId(), video.getTitle(), thumbnailSource, video.getLengthInSeconds(), null, VideoUtils.isPaidVideo(video), getChannelId(video), true);
        return playerMusic;
    }

    /**
     * mylistIdIfFromMylist is unboxed on assignment, so passing null throws NullPointerException.
     */
    public PlayerMusic(String videoId, String title, String thumbnailSource, Long lengthInSeconds, Music music, boolean isPay, Long channelId, Boolean cacheable, Long mylistIdIfFromMylist) {
        this.videoId = videoId;
        this.title = title;
        this.thumbnailSource = thumbnailSource;
        this.lengthInSeconds = lengthInSeconds;
        this.music = music;
        this.isPay = isPay;
        this.channelId = channelId;
        this.cacheable = cacheable;
        this.mylistIdIfFromMylist = mylistIdIfFromMylist;
    }

    /**
     * Leaves mylistIdIfFromMylist at 0, playable at true and isDmc at false.
     */
    public PlayerMusic(String videoId, String title, String thumbnailSource, Long lengthInSeconds, Music music, boolean isPay, Long channelId, Boolean cacheable) {
        this.videoId = videoId;
        this.title = title;
        this.thumbnailSource = thumbnailSource;
        this.lengthInSeconds = lengthInSeconds;
        this.music = music;
        this.isPay = isPay;
        this.channelId = channelId;
        this.cacheable = cacheable;
    }

    private PlayerMusic() {
    }

    private void setVideoId(java.lang.String videoId) {
        this.videoId = videoId;
    }

    private void setTitle(java.lang.String title) {
        this.title = title;
    }

    private void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    private void setMusic(Music music) {
        this.music = music;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public Long getLengthInSeconds() {
        return this.lengthInSeconds;
    }

    public Music getMusic() {
        return this.music;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isPay() {
        return this.isPay;
    }

    private void setCacheable(Boolean cacheable) {
        this.cacheable = cacheable;
    }

    private void setMylistIdIfFromMylist(long mylistIdIfFromMylist) {
        this.mylistIdIfFromMylist = mylistIdIfFromMylist;
    }

    public Boolean getCacheable() {
        return this.cacheable;
    }

    public long getMylistIdIfFromMylist() {
        return this.mylistIdIfFromMylist;
    }

    /**
     * True only for items built by createFromMusic or by a constructor given a Music; the other
     * three factories pass null.
     */
    public boolean isPlayListItem() {
        return music != null;
    }

    /**
     * Overwrites the thumbnail and length with values taken from the given Video, which must be
     * non-null.
     */
    public void setAdditionalInfo(Video video) {
        setThumbnailSource(video.getBestThumbnailUrl());
        setLengthInSeconds(video.getLengthInSeconds());
    }

    private static Long getChannelId(Video video) {
        // Gives a channel id only for a non-null channel video, parsing its thread id string as a
        // decimal long, so "123" becomes 123L. A non-numeric string throws NumberFormatException,
        // and every other video gives null.
        return video != null && video.isChannelVideo() ? Long.parseLong(video.getChannelThreadId()) : null;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public Long getChannelId() {
        return channelId;
    }

    public boolean isPlayable() {
        return this.playable;
    }

    public void setLengthInSeconds(Long lengthInSeconds) {
        this.lengthInSeconds = lengthInSeconds;
    }

    public void setDmc(boolean dmc) {
        isDmc = dmc;
    }

    public boolean isDmc() {
        return isDmc;
    }

    public String getThumbnailSource() {
        return thumbnailSource;
    }

    public void setThumbnailSource(String thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PlayerMusic;
    }

    /**
     * Two items are equal when videoId and music match, even if the title, flags or mylist id
     * differ. hashCode uses the same two fields, so hashed collections agree with this method.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PlayerMusic)) return false;
        PlayerMusic other = (PlayerMusic) o;
        if (!other.canEqual(this)) return false;

        String this$videoId = this.getVideoId();
        String other$videoId = other.getVideoId();
        if (this$videoId == null ? other$videoId != null : !this$videoId.equals(other$videoId))
            return false;

        Music this$music = this.getMusic();
        Music other$music = other.getMusic();
        if (this$music == null ? other$music != null : !this$music.equals(other$music))
            return false;

        return true;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;

        String $videoId = this.getVideoId();
        result = result * PRIME + ($videoId == null ? 43 : $videoId.hashCode());

        Music $music = this.getMusic();
        result = result * PRIME + ($music == null ? 43 : $music.hashCode());

        return result;
    }

    public String toString() {
        return "PlayerMusic(videoId=" + this.getVideoId() + ", title=" + this.getTitle() + ", thumbnailSource=" + this.getThumbnailSource() + ", lengthInSeconds=" + this.getLengthInSeconds() + ", music=" + this.getMusic() + ", isPay=" + this.isPay() + ", channelId=" + this.getChannelId() + ", playable=" + this.isPlayable() + ", cacheable=" + this.getCacheable() + ", isDmc=" + this.isDmc() + ", recommendInfo=" + this.getRecommendInfo() + ", mylistIdIfFromMylist=" + this.getMylistIdIfFromMylist() + ")";
    }

}
