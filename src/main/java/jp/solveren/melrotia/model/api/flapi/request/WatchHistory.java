/*
 * Pairs a video id with its play date for one entry of the watch-count JSON; it has no setters, so
 * values come only from the two-argument constructor or reflective deserialization.
 */
package jp.solveren.melrotia.model.api.flapi.request;

public class WatchHistory {
    private String videoId;
    private long date;

    public WatchHistory() {
    }

    public long getDate() {
        return date;
    }

    public String getVideoId() {
        return videoId;
    }

    public WatchHistory(String videoId, long date) {
        this.videoId = videoId;
        this.date = date;
    }
}
