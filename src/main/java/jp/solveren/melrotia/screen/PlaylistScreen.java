/*
 * Flow navigation key for the playlist screen, tied to the playlist_view layout.
 */
package jp.solveren.melrotia.screen;

import flow.path.Path;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;

@Layout(R.layout.playlist_view)
public class PlaylistScreen extends Path {
}
