package jp.solveren.melrotia.model.local;

import java.io.Serializable;

/**
 * One video in a playlist or mylist. Entity mapped to table "MUSIC".
 */
public class Music implements Serializable {

    private Long id;
    private String title;
    private String videoId;
    private int playCount;
    private int lengthInSeconds;
    private long sortOrder;
    private Long playlistId;
    private boolean isPaid;
    private String threadId;
    private String channelThreadId;
    private int originalOrderInMylist;

    public Music() {
    }

    public Music(Long id) {
        this.id = id;
    }

    public Music(Long id, String title, String videoId, int playCount, int lengthInSeconds, long sortOrder, Long playlistId, boolean isPaid, String threadId, String channelThreadId, int originalOrderInMylist) {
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

    public int getLengthInSeconds() {
        return lengthInSeconds;
    }

    public void setLengthInSeconds(int lengthInSeconds) {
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
