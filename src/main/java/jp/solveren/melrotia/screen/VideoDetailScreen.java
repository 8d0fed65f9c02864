/*
 * Navigation key for the video detail view. It holds a final video ID string and belongs with the
 * NoMiniPlayerScreen group.
 */
package jp.solveren.melrotia.screen;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;

@Layout(R.layout.video_detail_view)
public class VideoDetailScreen extends NoMiniPlayerScreen {
    private final String videoId;

    public VideoDetailScreen(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
