/*
 * Binds the header row of the search results list: a formatted total count, a premium icon and one
 * of two sets of playback buttons. create inflates the layout without attaching it, and bind fills
 * the views from a SearchResultHeaderMetaData and routes button clicks to an EventListener. The
 * event mode flag picks which button set is shown.
 */
package search.result.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchResultHeaderBinding
import app.imageloader.RelativeDateFormatter
import app.listitem.ListItemType
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

class SearchResultHeaderViewHolder(
    private val binding: SearchResultHeaderBinding,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun getViewType(): Int {
            return ListItemType.SEARCH_RESULT_HEADER.typeId
        }

        /**
         * The view is not attached to the parent here, because RecyclerView attaches it itself.
         */
        fun create(parent: ViewGroup): SearchResultHeaderViewHolder {
            return SearchResultHeaderViewHolder(
                binding = SearchResultHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )
        }
    }

    fun bind(item: SearchResultHeaderMetaData, listener: EventListener) {
        // The count is rounded for display before being inserted into the localized unit string.
        val totalCount = RelativeDateFormatter.formatRoundedCount(binding.root.context, item.totalCount).getDisplayText()
        binding.totalCount.text = String.format(binding.root.context.getString(R.string.search_result_total_item_unit), totalCount)
        // The premium icon is hidden for premium users and in event mode
        val isGoldIconVisible = item.isPremium || item.isEventMode
        binding.sabiMedleyPremiumIcon.isVisible = !isGoldIconVisible

        // Both branches set all four visibilities and their click listeners, so a recycled holder
        // never keeps state from a previous bind.
        if (item.isEventMode) {
            binding.eventSabiMedleyButton.isVisible = true
            binding.eventContinuousPlayButton.isVisible = true
            binding.sabiMedleyButtonContainer.isVisible = false
            binding.continuousPlayButton.isVisible = false

            binding.eventSabiMedleyButton.setSafeClickListener {
                // In event mode the medley button always reports off.
                listener.onSabiMedleyChanged(false)
            }

            binding.eventContinuousPlayButton.setSafeClickListener {
                listener.onContinuousPlayClicked()
            }
        } else {
            binding.eventSabiMedleyButton.isVisible = false
            binding.eventContinuousPlayButton.isVisible = false
            binding.sabiMedleyButtonContainer.isVisible = true
            binding.continuousPlayButton.isVisible = true

            binding.sabiMedleyButton.setSafeClickListener {
                // Reports on for non-premium users and off for premium users.
                listener.onSabiMedleyChanged(!item.isPremium)
            }

            binding.continuousPlayButton.setSafeClickListener {
                listener.onContinuousPlayClicked()
            }
        }

        // Shuffle is wired the same way in both modes.
        binding.shufflePlayButton.setSafeClickListener {
            listener.onShufflePlayClicked()
        }
    }

    interface EventListener {
        fun onSabiMedleyChanged(isSabiMedleyOn: Boolean)
        fun onContinuousPlayClicked()
        fun onShufflePlayClicked()
    }
}
