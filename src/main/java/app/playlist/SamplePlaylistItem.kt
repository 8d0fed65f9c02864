/*
 * Links one sample slot index of an owner playlist to a playlist item id.
 */
package app.playlist

data class SamplePlaylistItem(val ownerPlaylistId: Long, val playlistItemIndex: Int, val playlistItemId: Long) {
    companion object Factory
}
