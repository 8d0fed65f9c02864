/*
 * Six kinds of playback failure, from UNKNOWN and IO to NOT_PLAYABLE.
 */
package jp.solveren.melrotia.service;

public enum PlaybackError {
    UNKNOWN,
    IO,
    NOT_PREPARED,
    NOT_CONVERTED,
    WIFI_REQUIRED,
    NOT_PLAYABLE
}
