/*
 * Lists the three playback modes: normal, sabi medley and shuffle.
 */
package app.mediadetail

enum class PlaybackMode{
    NORMAL, SABI_MEDLEY, SHUFFLE;
}
