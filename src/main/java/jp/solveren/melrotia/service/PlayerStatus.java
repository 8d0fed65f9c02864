/*
 * Ten player states, from STOPPED through URL fetching and playing to PLAY_END.
 */
package jp.solveren.melrotia.service;

public enum PlayerStatus {
    STOPPED,
    PLAYLIST_SET,
    MUSIC_SET,
    URL_FETCHING,
    URL_FETCHED,
    PLAY_FAILURE,
    START_PLAYING,
    PLAYING,
    PAUSED,
    PLAY_END
}
