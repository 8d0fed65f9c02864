/*
 * View holder whose layout holds a single container for a header view supplied from outside.
 * addHeader gives the view full width and content height before adding it, and clearHeader empties
 * the container.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonSingleHeaderBinding
import app.listitem.ListItemType

class HeaderViewHolder(
    private val binding: CommonSingleHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun clearHeader() {
        binding.commonSingleHeaderContainer.removeAllViews()
    }

    fun addHeader(view: View) = with(binding) {
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        commonSingleHeaderContainer.addView(view)
    }

    companion object {
        /**
         * HeaderAdapter.getItemViewType returns this same id, so the header row has its own view
         * type.
         */
        fun getViewType() = ListItemType.SINGLE_HEADER.typeId

        fun create(parent: ViewGroup) = HeaderViewHolder(
            binding = CommonSingleHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
