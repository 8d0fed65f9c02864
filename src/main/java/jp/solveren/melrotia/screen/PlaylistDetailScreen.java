/*
 * Navigation key for the playlist detail view. It holds the Playlist to show and the
 * isMoveFromRelativeMylist flag, and the view reads both back through the getters.
 */
package jp.solveren.melrotia.screen;

import flow.path.Path;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;
import jp.solveren.melrotia.model.local.Playlist;

@Layout(R.layout.playlist_detail_view)
public class PlaylistDetailScreen extends Path {

    private Playlist playlist;
    private boolean isMoveFromRelativeMylist;

    /**
     * Gives the same result as the two-argument constructor called with false.
     */
    public PlaylistDetailScreen(Playlist playlist) {
        this.playlist = playlist;
        this.isMoveFromRelativeMylist = false;
    }

    public PlaylistDetailScreen(Playlist playlist, boolean isMoveFromRelativeMylist) {
        this.playlist = playlist;
        this.isMoveFromRelativeMylist = isMoveFromRelativeMylist;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public boolean isMoveFromRelativeMylist() {
        return isMoveFromRelativeMylist;
    }
}
