/*
 * Small badge for a download's state: a success or error icon, a downloading icon, or a loading
 * indicator while the state is PROCESSING. setState picks the icon, swaps between the icon and the
 * indicator and makes the badge visible again. hide removes the badge from layout until the next
 * setState call.
 */
package jp.solveren.melrotia.ui.library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.download.DownloadState
import jp.solveren.melrotia.R

class CacheStateView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    // Must run before the views below are looked up
    init {
        inflate(context, R.layout.cache_state, this)
    }

    /**
     * Non-null asserted, so construction throws if the inflated layout lacks this id.
     */
    private val icon: ImageView = findViewById<ImageView>(R.id.cache_state_icon)!!
    private val loadingIndicator: ImageView = findViewById<ImageView>(R.id.cache_state_loading)!!

    fun hide() {
        visibility = View.GONE
    }

    fun setState(state: DownloadState) {
        icon.setImageResource(
            when (state) {
                DownloadState.SUCCEEDED -> R.drawable.ic_library_download_content
                DownloadState.FAILED -> R.drawable.ic_library_download_error_content
                else -> R.drawable.ic_library_downloading_content
            }
        )

        icon.visibility = if (state == DownloadState.PROCESSING) {
            GONE
        } else {
            VISIBLE
        }
        // The icon and the indicator always have opposite visibility, so exactly one of them
        // shows.
        loadingIndicator.visibility = if (state == DownloadState.PROCESSING) {
            VISIBLE
        } else {
            GONE
        }
        visibility = VISIBLE
    }
}
