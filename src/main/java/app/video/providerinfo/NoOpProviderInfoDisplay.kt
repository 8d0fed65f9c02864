/*
 * Implements VideoProviderInfoDisplay with no effect. The attach, display and playback-position
 * calls do nothing, shouldShowProviderInfo returns false, and both resource ids are null.
 */
package app.video.providerinfo

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity

class NoOpProviderInfoDisplay : VideoProviderInfoDisplay {
    override fun attachInfoView(
        linearLayout: LinearLayout,
        fragmentActivity: FragmentActivity
    ) {
    }

    override fun shouldShowProviderInfo(): Boolean = false

    override fun getTitleResId(): Int? = null

    override fun getMessageResId(): Int? = null

    override fun displayVideoProviderInfo(
        videoId: String,
        errorCode: String?,
        providerType: VideoProviderInfoDisplay.ProviderType
    ) {
    }

    override fun setPlaybackPosition(playbackPosition: Long) {
    }
}
