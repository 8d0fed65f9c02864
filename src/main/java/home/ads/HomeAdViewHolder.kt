/*
 * Holds a feed row that hosts an ad container and either shows it or collapses it.
 * updateAdVisibility sizes the container from the home in-feed placement: it reads the calculated
 * size's y as dp and converts it to pixels, or sets the height to 0 when no ad is available.
 */
package home.ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdSizeCalculator
import app.ads.sdk.AdPlacement
import app.binding.SimpleLinearLayoutBinding
import app.imageloader.ScreenMetrics
import jp.solveren.melrotia.R

class HomeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val adContainer: LinearLayout = SimpleLinearLayoutBinding.bind(view).layoutContainer

    fun updateAdVisibility(adAvailable: Boolean) {
        adContainer.visibility = if (adAvailable) View.VISIBLE else View.GONE
        adContainer.layoutParams.height = if (adAvailable) {
            ScreenMetrics.dpToPx(
                adContainer.context,
                AdSizeCalculator.calculateAdSize(
                    adContainer.context,
                    AdPlacement.HOME_IN_FEED.displayType
                ).y.toFloat()
            )
        } else 0
    }

    companion object {
        fun create(parent: ViewGroup): HomeAdViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.home_ad_container, parent, false)
            return HomeAdViewHolder(itemView)
        }
    }
}
