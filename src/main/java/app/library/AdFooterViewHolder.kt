/*
 * Holds the one footer row of the library list, which carries a premium-invitation button and a
 * container for a display ad. At construction the button is wired to the listener and the
 * container's height is fixed from the size calculated for the library footer placement. The
 * owning adapter sets the listener and drives visibility: updateVisibility ties the ad to the
 * invitation flag, while setAdVisible applies its flag directly.
 */
package app.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdSizeCalculator
import app.ads.sdk.AdPlacement
import app.binding.LibraryFooterBinding
import app.imageloader.ScreenMetrics

class AdFooterViewHolder(
    private val binding: LibraryFooterBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Callbacks the footer reports to; onAdClick fires from the invitation button.
     */
    interface AdFooterListener {

        fun onAdClick()

        fun onAdDetached()
    }

    val footerContainer: LinearLayout = binding.libraryFooterAdContainer

    /**
     * Read at click time, so it can be set after construction; while it is null, clicks do
     * nothing.
     */
    var listener: AdFooterListener? = null

    companion object Factory {

        fun create(parent: ViewGroup): AdFooterViewHolder {
            val binding = LibraryFooterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return AdFooterViewHolder(binding)
        }
    }

    init {
        binding.premiumInvitationButton.setOnClickListener {
            listener?.onAdClick()
        }
        // The y of the calculated size is taken as dp and converted to pixels, so the row keeps
        // the ad's height even before an ad is loaded.
        footerContainer.layoutParams.apply {
            height = ScreenMetrics.dpToPx(
                context = footerContainer.context,
                dp = AdSizeCalculator.calculateAdSize(
                    context = footerContainer.context,
                    adSize = AdPlacement.LIBRARY_TOP_FOOTER.displayType
                ).y.toFloat()
            )
        }
    }

    fun updateVisibility(premiumInvitationEnabled: Boolean, adVisible: Boolean) {
        binding.premiumInvitationButton.visibility = if (premiumInvitationEnabled) View.VISIBLE
        else View.GONE

        // The ad can only show when the invitation is enabled; for example (false, true) hides
        // both the button and the ad.
        setAdVisible(premiumInvitationEnabled && adVisible)
    }

    fun setAdVisible(adVisible: Boolean) {
        binding.libraryFooterAdContainer.visibility = if (adVisible) View.VISIBLE else View.GONE
    }
}
