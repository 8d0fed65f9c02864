/*
 * Fills a single-row summary header with an optional type label, an item count, an optional total
 * duration and an optional owner-name button. Each bind method turns its own source type into
 * arguments for setAppearance, which is the only method that changes the views. Every call to
 * setAppearance writes visibility and content for every row, whether that row is shown or hidden,
 * so a recycled holder never keeps text or a click action from an earlier item. OwnerNameSetting
 * carries the owner row's state: either a name plus a click action, or hidden.
 */
package playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaListHeaderSummarySecondBinding
import app.playlist.PlaylistKind
import app.smartlist.SmartlistHeaderMetaData
import app.ui.util.setSafeClickListener
import app.usermedia.UserMediaListItem
import jp.solveren.melrotia.R
import velvevia.MylistEntry
import app.imageloader.RelativeDateFormatter

class PlaylistItemViewHolder(
    private val binding: MediaListHeaderSummarySecondBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Each branch sets visibility together with text or listener, so the result depends only on
     * these arguments. For example, a null type label and a null duration leave only the item
     * count and, when Visible is given, the owner row.
     */
    fun setAppearance(
        playlistTypeText: String?,
        itemsCount: Int,
        totalDuration: Long?,
        ownerNameButtonSetting: OwnerNameSetting
    ) {
        if (playlistTypeText != null) {
            binding.summarySecondTypeContainer.visibility = View.VISIBLE
            binding.summarySecondType.text = playlistTypeText
        } else {
            binding.summarySecondTypeContainer.visibility = View.GONE
            // The hidden label is also cleared, so a later bind never shows old text.
            binding.summarySecondType.text = null
        }
        binding.summarySecondItemCountContainer.visibility = View.VISIBLE
        // The item count row is shown for every item, including a count of zero. The count is put
        // into the playlist_summary_item_count format string, so 12 becomes that resource's text
        // with 12 inserted.
        binding.summarySecondItemCount.text = String.format(
            binding.summarySecondItemCount.context.getString(R.string.playlist_summary_item_count),
            itemsCount
        )
        binding.summarySecondItemDuration.apply {
            if (totalDuration != null) {
                text = context.getString(
                    R.string.playlist_summary_item_duration,
                    RelativeDateFormatter.formatDuration(totalDuration.toInt())
                )
                visibility = View.VISIBLE
            } else {
                text = null
                visibility = View.GONE
            }
        }
        when (ownerNameButtonSetting) {
            is OwnerNameSetting.Visible -> {
                binding.summarySecondOwnerContainer.visibility = View.VISIBLE
                // The listener is replaced on every bind, so each click calls the callback of the
                // item bound most recently.
                binding.summarySecondOwnerCardView.setSafeClickListener {
                    ownerNameButtonSetting.onOwnerNameButtonClicked()
                }
                binding.summarySecondOwner.text = ownerNameButtonSetting.ownerName
            }
            is OwnerNameSetting.HiddenOwnerName -> {
                binding.summarySecondOwnerContainer.visibility = View.GONE
                // A no-op listener replaces any callback that an earlier Visible bind left on this
                // recycled card.
                binding.summarySecondOwnerCardView.setSafeClickListener {
                    // 何もしない
                }
                binding.summarySecondOwner.text = null
            }
        }
    }

    /**
     * Chooses a type label and an owner setting for each PlaylistKind. Both when blocks are
     * expressions, so each must cover every kind.
     */
    fun bindItem(item: PlaylistSummary, onClickOwnerNameListener: (() -> Unit)) {
        // Read-only summaries show only the item count. The type label, duration and owner row
        // are all hidden.
        if (item.isReadOnly) {
            setAppearance(
                playlistTypeText = null,
                itemsCount = item.itemsCount,
                totalDuration = null,
                ownerNameButtonSetting = OwnerNameSetting.HiddenOwnerName
            )
            return
        }
        setAppearance(
            playlistTypeText = when (item.type) {
                PlaylistKind.LOCALLIST -> itemView.context.getString(R.string.playlist_locallist)
                PlaylistKind.WATCH_LATER -> itemView.context.getString(R.string.watch_later)
                // MYLIST and FOLLOWING_MYLIST share the same label but get different owner names
                // below.
                PlaylistKind.MYLIST,
                PlaylistKind.FOLLOWING_MYLIST -> itemView.context.getString(R.string.playlist_mylist)
                PlaylistKind.FOLLOWING_SERIES -> itemView.context.getString(R.string.playlist_series)
            },
            itemsCount = item.itemsCount,
            totalDuration = item.itemsTotalDuration,
            ownerNameButtonSetting = when (item.type) {
                PlaylistKind.LOCALLIST -> OwnerNameSetting.HiddenOwnerName
                // WATCH_LATER and MYLIST show libraryOwnerName, which is never null here. The
                // following kinds use playlistOwnerName, which may be null.
                PlaylistKind.WATCH_LATER -> {
                    OwnerNameSetting.Visible(item.libraryOwnerName, onClickOwnerNameListener)
                }
                PlaylistKind.MYLIST -> {
                    OwnerNameSetting.Visible(item.libraryOwnerName, onClickOwnerNameListener)
                }
                PlaylistKind.FOLLOWING_MYLIST,
                PlaylistKind.FOLLOWING_SERIES -> {
                    // A null playlistOwnerName hides the owner row instead of showing an empty
                    // button. For example, FOLLOWING_SERIES without a name shows only the series
                    // label, the count and the duration.
                    item.playlistOwnerName?.let { creatorName ->
                        OwnerNameSetting.Visible(creatorName, onClickOwnerNameListener)
                    } ?: OwnerNameSetting.HiddenOwnerName
                }
            }
        )
    }

    /**
     * Always uses the mylist label and never shows a duration. The owner row appears only when
     * item.ownerName is non-null.
     */
    fun bindMylistItem(item: MylistEntry, onClickOwnerNameListener: (() -> Unit)) {
        val ownerNameButtonSetting = item.ownerName?.let {
            OwnerNameSetting.Visible(it, onClickOwnerNameListener)
        } ?: OwnerNameSetting.HiddenOwnerName
        setAppearance(
            playlistTypeText = itemView.context.getString(R.string.playlist_mylist),
            itemsCount = item.itemsCount,
            totalDuration = null,
            ownerNameButtonSetting = ownerNameButtonSetting
        )
    }

    /**
     * Only the item count is shown; the type label, duration and owner row stay hidden.
     */
    fun bindContentItem(item: SmartlistHeaderMetaData) {
        setAppearance(
            playlistTypeText = null,
            itemsCount = item.itemTotalCount,
            totalDuration = null,
            ownerNameButtonSetting = OwnerNameSetting.HiddenOwnerName
        )
    }

    /**
     * Same count-only layout as bindContentItem, with the count taken from itemsCount.
     */
    fun bindSeriesItem(item: UserMediaListItem) {
        setAppearance(
            playlistTypeText = null,
            itemsCount = item.itemsCount,
            totalDuration = null,
            ownerNameButtonSetting = OwnerNameSetting.HiddenOwnerName
        )
    }

    sealed class OwnerNameSetting {
        data class Visible(
            val ownerName: String,
            val onOwnerNameButtonClicked: () -> Unit
        ) : OwnerNameSetting()

        object HiddenOwnerName : OwnerNameSetting()
    }

    companion object {
        /**
         * attachToParent is false because the RecyclerView attaches the holder's view itself.
         */
        fun create(parent: ViewGroup): PlaylistItemViewHolder {
            return PlaylistItemViewHolder(
                MediaListHeaderSummarySecondBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
}
