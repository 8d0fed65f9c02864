/*
 * Supplies the list footer as a single row and, only when the premium invitation is enabled, owns
 * a display-ad controller for the library footer placement. Each created holder observes the
 * controller's ad state and has the ad attached into its container. Binding then sets visibility
 * from the state at that moment and hands over the listener. Attaching to and detaching from a
 * RecyclerView resume and pause the controller, and refreshAd asks it to reload.
 */
package app.library

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdLoadState
import app.ads.sdk.AdPlacement
import jp.solveren.melrotia.ui.displayad.DisplayAdViewController

class DisplayAdFooterAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val premiumInvitationEnabled: Boolean,
    private val eventListener: AdFooterViewHolder.AdFooterListener?
) : ListAdapter<Unit, AdFooterViewHolder>(DiffCallback) {

    /**
     * Items are Unit, so every pair compares equal and diffing never reports a change.
     */
    private object DiffCallback : DiffUtil.ItemCallback<Unit>() {
        override fun areItemsTheSame(oldItem: Unit, newItem: Unit) = true

        override fun areContentsTheSame(oldItem: Unit, newItem: Unit) = true
    }

    /**
     * Null when the invitation is disabled, which turns every controller call below into a no-op
     * through safe calls.
     */
    private val displayAdController: DisplayAdViewController? =
        if (premiumInvitationEnabled) {
            DisplayAdViewController(
                context,
                AdPlacement.LIBRARY_TOP_FOOTER,
                null,
                0,
                true,
                lifecycleOwner
            )
        } else {
            null
        }

    @Suppress("ReplaceSingleLineLet")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AdFooterViewHolder.create(parent).also { viewHolder ->
            parent.findViewTreeLifecycleOwner()?.let { owner ->
                displayAdController?.let { controller ->
                    controller.adState.observe(owner) {
                        // Re-applies visibility on every later state change; only EXIST shows the
                        // ad container.
                        viewHolder.setAdVisible(premiumInvitationEnabled && it == AdLoadState.EXIST)
                    }
                    controller.attachAd(viewHolder.footerContainer)
                }
            }
        }


    override fun onBindViewHolder(holder: AdFooterViewHolder, position: Int) {
        // Reads the state once at bind time; a null controller or unset state counts as no ad.
        holder.updateVisibility(
            premiumInvitationEnabled,
            displayAdController?.adState?.value == AdLoadState.EXIST
        )
        holder.listener = eventListener
    }

    /**
     * Recycling the footer is reported to the listener as an ad detach, but only when the
     * invitation is enabled.
     */
    override fun onViewRecycled(holder: AdFooterViewHolder) {
        super.onViewRecycled(holder)
        if (premiumInvitationEnabled) {
            eventListener?.onAdDetached()
        }
    }

    fun refreshAd() {
        displayAdController?.reloadAd()
    }

    /**
     * Always one row, whatever list is submitted.
     */
    override fun getItemCount() = 1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        displayAdController?.resume()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        displayAdController?.pause()
    }
}
