/*
 * Holds one video's row in the MUSIC table: its title, video id, play count, length, position in a
 * playlist and the thread ids used for comments. create() fills it from a fetched Video with no id
 * or playlist yet. MusicDao reads and writes it column by column, and getCommonThreadId() picks
 * which of the two thread ids to use.
 */
package jp.solveren.melrotia.model.local;

import java.io.Serializable;

import jp.solveren.melrotia.model.api.gadget.response.Video;

/**
 * One video in a playlist or mylist. Entity mapped to table "MUSIC".
 */
public class Music implements Serializable {

    /**
     * Null until the row is inserted; MusicDao then stores the generated row id here.
     */
    private Long id;
    private String title;
    private String videoId;
    /**
     * These primitives back NOT NULL columns, so on a new object they start at 0 and are saved as
     * 0 if never set.
     */
    private int playCount;
    private long lengthInSeconds;
    private long sortOrder;
    /**
     * Null while the Music belongs to no playlist; the PLAYLIST_ID column allows NULL.
     */
    private Long playlistId;
    /**
     * Saved as 1 or 0 in the IS_PAID column.
     */
    private boolean isPaid;
    private String threadId;
    /**
     * Set by create() only for channel videos, so it stays null for all others.
     */
    private String channelThreadId;
    private int originalOrderInMylist;

    public Music() {
    }

    public Music(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches column order 0 to 10, which MusicDao.readEntity relies on when it
     * passes cursor values straight in.
     */
    public Music(Long id, String title, String videoId, int playCount, long lengthInSeconds, long sortOrder, Long playlistId, boolean isPaid, String threadId, String channelThreadId, int originalOrderInMylist) {
        this.id = id;
        this.title = title;
        this.videoId = videoId;
        this.playCount = playCount;
        this.lengthInSeconds = lengthInSeconds;
        this.sortOrder = sortOrder;
        this.playlistId = playlistId;
        this.isPaid = isPaid;
        this.threadId = threadId;
        this.channelThreadId = channelThreadId;
        this.originalOrderInMylist = originalOrderInMylist;
    }

    /**
     * An unsaved Music for the video. Its playlist and sort order are set when it is added to a
     * playlist.
     */
    public static Music create(Video video) {
        // Only the title, video id, thread ids, length and paid flag are copied. Play count, sort
        // order and original mylist order stay 0, and id and playlistId stay null.
        Music music = new Music();
        music.setTitle(video.getTitle());
        music.setVideoId(video.getId());
        music.setThreadId(video.getThreadId());
        // For a non-channel video channelThreadId is left null, which makes getCommonThreadId()
        // fall back to threadId.
        if (video.isChannelVideo()) {
            music.setChannelThreadId(video.getChannelThreadId());
        }
        music.setLengthInSeconds(video.getLengthInSeconds());
        music.setIsPaid(video.isPayment());
        return music;
    }

    /**
     * The thread the video's comments are in: the channel thread for a channel video, else its
     * own thread.
     */
    public String getCommonThreadId() {
        // Example: with threadId "a" and channelThreadId "b" this gives "b"; with channelThreadId
        // null it gives "a"; if both are null it gives null.
        return channelThreadId != null ? channelThreadId : threadId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getLengthInSeconds() {
        return lengthInSeconds;
    }

    public void setLengthInSeconds(long lengthInSeconds) {
        this.lengthInSeconds = lengthInSeconds;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }

    public boolean getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getChannelThreadId() {
        return channelThreadId;
    }

    public void setChannelThreadId(String channelThreadId) {
        this.channelThreadId = channelThreadId;
    }

    public int getOriginalOrderInMylist() {
        return originalOrderInMylist;
    }

    public void setOriginalOrderInMylist(int originalOrderInMylist) {
        this.originalOrderInMylist = originalOrderInMylist;
    }

}
