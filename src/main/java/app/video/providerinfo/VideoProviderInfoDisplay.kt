/*
 * Declares how a video screen attaches, feeds and queries a provider info view. Callers pass
 * playback position, video id, optional error code and provider type. The companion's create
 * always returns a NoOpProviderInfoDisplay, and its settings leave cacheExpiredDates null.
 */
package app.video.providerinfo

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity

interface VideoProviderInfoDisplay {
    fun setPlaybackPosition(playbackPosition: Long)
    fun attachInfoView(parentView: LinearLayout, activity: FragmentActivity)

    fun shouldShowProviderInfo(): Boolean
    fun getTitleResId(): Int?
    fun getMessageResId(): Int?

    fun displayVideoProviderInfo(
        videoId: String,
        errorCode: String? = null,
        providerType: ProviderType
    )

    /**
     * Passed to displayVideoProviderInfo to say which provider the video id and error code come
     * from.
     */
    enum class ProviderType {
        DOMAND,
        DMC
    }

    companion object Factory {
        /**
         * Like the display, the settings are the no-op ones: nothing is set, so readers use their
         * defaults.
         */
        val settings = Settings()

        fun create(): VideoProviderInfoDisplay {
            return NoOpProviderInfoDisplay()
        }
    }

    class Settings {
        val cacheExpiredDates: Int? = null
    }
}
