/*
 * Screen tied to the screen_detail layout by its annotation; it holds the video id given at
 * construction, which never changes.
 */
package jp.solveren.melrotia.screen;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;

@Layout(R.layout.screen_detail)
public class DetailScreen extends NoMiniPlayerScreen {
	private final String videoId;

	public DetailScreen(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}
}
