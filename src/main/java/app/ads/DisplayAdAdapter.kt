/*
 * Presents one ad slot as a single-row RecyclerView adapter whose content is managed by a view
 * controller. Each holder is created at a precomputed pixel height. Its visibility then follows
 * the controller's load state, and every change is forwarded to the listener. Window and recycler
 * callbacks drive the controller: attaching a holder to the window attaches the ad to it, and any
 * detach or recycle destroys the ad.
 */
package app.ads

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.sdk.AdPlacement
import app.imageloader.ScreenMetrics
import jp.solveren.melrotia.ui.displayad.DisplayAdViewController

/**
 * 広告アイテムのRecyclerViewのAdapter
 */
class DisplayAdAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    index: Int,
    isPreloadArrowed: Boolean,
    displayAdLocation: AdPlacement,
    keyword: String? = null
) : ListAdapter<Unit, AdViewHolder>(
    DisplayAdDiffCallback
) {

    interface AdVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * Read only when a view holder is created, so later changes do not resize existing holders.
     */
    var visible: Boolean = true
    var listener: AdVisibilityListener? = null

    private val viewController = DisplayAdViewController(
        context,
        displayAdLocation,
        keyword,
        index,
        isPreloadArrowed,
        lifecycleOwner
    )

    /**
     * The calculator returns dp, so the height is converted to pixels here.
     */
    private val adHeight = ScreenMetrics.dpToPx(
        context,
        AdSizeCalculator.calculateAdSize(context, displayAdLocation.displayType).y.toFloat()
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val viewHolder = AdViewHolder.createViewHolder(parent, adHeight, visible)

        // If the parent has no view tree lifecycle owner, no observer is registered and the holder
        // keeps its initial visibility.
        parent.findViewTreeLifecycleOwner()?.let { owner ->
            viewController.adState.observe(owner) {
                it?.let {
                    // Only a confirmed absence of an ad hides the slot; while loading is
                    // unresolved, the space stays reserved.
                    val visible = when (it) {
                        AdLoadState.UNRESOLVED -> {
                            true
                        }
                        AdLoadState.NONE -> {
                            false
                        }
                        AdLoadState.EXIST -> {
                            true
                        }
                    }
                    viewHolder.setAdVisible(visible)
                    listener?.onVisibilityChanged(visible)
                }
            }
        }
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        return AdViewHolder.getViewType()
    }

    /**
     * Nothing to bind here, because the controller places the ad into the container when the
     * holder attaches to the window.
     */
    override fun onBindViewHolder(holder: AdViewHolder, position: Int) {
    }

    /**
     * Always one row, whatever list is submitted.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // The ad starts loading on attachment only when preloading was allowed at construction.
        if (!viewController.isPreloadArrowed) {
            return
        }

        viewController.loadAd()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        viewController.destroyAd()
    }

    override fun onViewAttachedToWindow(holder: AdViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewController.attachAd(
            holder.itemView as ViewGroup
        )
    }

    override fun onViewDetachedFromWindow(holder: AdViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewController.destroyAd()
    }

    override fun onViewRecycled(holder: AdViewHolder) {
        super.onViewRecycled(holder)
        viewController.destroyAd()
    }

    fun refreshAd() {
        viewController.reloadAd()
    }

    /**
     * Items are always treated as identical in both identity and contents.
     */
    object DisplayAdDiffCallback : DiffUtil.ItemCallback<Unit>() {
        override fun areItemsTheSame(oldItem: Unit, newItem: Unit) = true
        override fun areContentsTheSame(oldItem: Unit, newItem: Unit) = true
    }
}
