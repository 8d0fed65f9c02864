/*
 * Adapter with exactly one item: a container that receives an externally supplied header view when
 * the holder attaches to the window, and loses it when it detaches. isAttached tracks that state,
 * and the optional AttachListener hears each change.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class HeaderAdapter : RecyclerView.Adapter<HeaderViewHolder>() {

    private var listener: AttachListener? = null
    var headerView: View? = null
        private set

    var isAttached = false
        private set

    override fun getItemCount() = 1

    override fun getItemViewType(position: Int) = HeaderViewHolder.getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HeaderViewHolder.create(parent)

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: HeaderViewHolder) {
        headerView?.let {
            holder.addHeader(it)
        }
        isAttached = true
        listener?.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: HeaderViewHolder) {
        // Removing the header on detach matters because a View that still has a parent cannot be
        // added to another container on a later attach.
        holder.clearHeader()
        isAttached = false
        listener?.onDetached()
    }

    fun setListener(listener: AttachListener?) {
        this.listener = listener
    }

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        notifyItemChanged(0)
    }

    interface AttachListener {
        fun onAttached()
        fun onDetached()
    }
}
