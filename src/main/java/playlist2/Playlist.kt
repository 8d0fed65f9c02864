/*
 * Common view of a fetched playlist, exposing its items as a list.
 */
package playlist2

interface Playlist {
    val items: List<PlaylistItem>
}
