/*
 * Records one playback of a video as a storable row: the video id, a long date, a play type kept
 * as an int code, and a pushed flag. createFromPlayerMusic builds a new record with a null id and
 * pushed set to false. The nested PlayType enum turns the stored int into LOCAL or STREAMING and
 * back, through getPlayType and setPlayType. PlayHistoryDao reads and writes the five fields in
 * the same order as the five-argument constructor.
 */
package jp.solveren.melrotia.model.local;

import java.io.Serializable;

public class PlayHistory implements Serializable {

    /**
     * Each constant carries the int stored in playTypeValue: LOCAL is 0 and STREAMING is 1.
     * toString gives the lower-case name, such as "streaming".
     */
    public enum PlayType {
        LOCAL(0),
        STREAMING(1),;

        private int value;

        PlayType(int value) {
            this.value = value;
        }

        /**
         * Maps a stored code back to a constant by comparing against the literals rather than
         * reading value. Any other code, such as 2, yields null, which getPlayType passes straight
         * to its caller.
         */
        public static PlayType intValueOf(int i) {
            if (i == 0) return LOCAL;
            if (i == 1) return STREAMING;
            return null;
        }

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private Long id;

    private String videoId;

    private long date;

    private int playTypeValue;

    private boolean pushed;


    public PlayHistory() {
    }

    public PlayHistory(Long id) {
        this.id = id;
    }

    public PlayHistory(Long id, String videoId, long date, int playTypeValue, boolean pushed) {
        this.id = id;
        this.videoId = videoId;
        this.date = date;
        this.playTypeValue = playTypeValue;
        this.pushed = pushed;
    }

    /**
     * The id stays null so that an insert assigns one. isLocal true stores code 0 and false stores
     * 1.
     */
    public static PlayHistory createFromPlayerMusic(PlayerMusic playerMusic, long date, boolean isLocal) {
        PlayHistory playHistory = new PlayHistory();
        playHistory.setPlayType(isLocal ? PlayType.LOCAL : PlayType.STREAMING);
        playHistory.setDate(date);
        playHistory.setVideoId(playerMusic.getVideoId());
        playHistory.setPushed(false);
        return playHistory;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getPushed() {
        return this.pushed;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPlayTypeValue() {
        return this.playTypeValue;
    }

    public void setPlayTypeValue(int playTypeValue) {
        this.playTypeValue = playTypeValue;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public PlayType getPlayType() {
        return PlayType.intValueOf(getPlayTypeValue());
    }

    /**
     * Only the enum's code is kept, so a null playType throws NullPointerException.
     */
    public void setPlayType(PlayType playType) {
        setPlayTypeValue(playType.value);
    }

    protected boolean canEqual(Object other) {
        return other instanceof PlayHistory;
    }

    @Override
    public boolean equals(Object o) {
        // Compares all five fields. Calling canEqual on the other object lets a subclass that
        // overrides it refuse equality from both sides.
        if (o == this) return true;
        if (!(o instanceof PlayHistory)) return false;
        PlayHistory other = (PlayHistory) o;
        if (!other.canEqual(this)) return false;
        if (this.getDate() != other.getDate()) return false;
        if (this.getPlayTypeValue() != other.getPlayTypeValue()) return false;
        if (this.getPushed() != other.getPushed()) return false;

        Long this$id = this.getId();
        Long other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id))
            return false;

        String this$videoId = this.getVideoId();
        String other$videoId = other.getVideoId();
        if (this$videoId == null ? other$videoId != null : !this$videoId.equals(other$videoId))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        long $date = this.getDate();
        // Folds the 64-bit date into 32 bits by XOR of its two halves. For a date of 2^32 + 5 the
        // high half is 1, and 1 XOR 5 gives 4.
        result = result * PRIME + (int) ($date >>> 32 ^ $date);
        result = result * PRIME + this.getPlayTypeValue();
        // 79 and 97 stand for true and false, and 43 below stands for a null id or videoId. A new
        // instance with every field at its default hashes to 715264536.
        result = result * PRIME + (this.getPushed() ? 79 : 97);

        Long $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());

        String $videoId = this.getVideoId();
        result = result * PRIME + ($videoId == null ? 43 : $videoId.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return "PlayHistory(id=" + this.getId() + ", videoId=" + this.getVideoId() + ", date=" + this.getDate() + ", playTypeValue=" + this.getPlayTypeValue() + ", pushed=" + this.getPushed() + ")";
    }

}
