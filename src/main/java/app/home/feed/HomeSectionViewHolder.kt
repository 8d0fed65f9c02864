/*
 * Fills one reusable play-history tile with a title, an optional subtitle row with an icon, and a
 * strip of thumbnails. Each typed bind method (playlist, channel, ranking, search setting,
 * smartlist) builds a title, subtitle and thumbnail URLs from its item and passes them to
 * bindSection, wrapping the item-specific listener in a no-argument closure. bindSection sets the
 * visibility of each view it touches on every call, so a recycled holder does not keep those
 * settings from its previous item. Factory.create inflates the binding without attaching it to the
 * parent.
 */
package app.home.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlayHistoryItemBinding
import app.db.mediacache.PlayHistoryType
import app.playlist.PlaylistKind
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R
import search.SearchConfig
import ui.ranking.RankingTerm
import ui.searchconfig.SearchSortNames

class HomeSectionViewHolder(val binding: PlayHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindSection(
        title: String,
        subtitle: String?,
        thumbnailUrls: List<String>,
        type: PlayHistoryType?,
        onClick: () -> Unit
    ) {
        // Shows the real content container and hides its skeleton placeholder, and further down
        // hides the detail skeleton too.
        binding.homeThreeTileItemThumbnailContainerWrapper.visibility = View.VISIBLE
        binding.homeThreeTileItemThumbnailContainerSkeletonWrapper.visibility = View.GONE
        binding.homePlayHistoryContainerItem.setOnClickListener { view ->
            view.notPressTwice()
            onClick()
        }
        with(binding.homePlayHistoryItemTitle) {
            visibility = View.VISIBLE
            setTextColor(ContextCompat.getColor(binding.root.context, R.color.home_container_title_text))
            text = title
        }
        binding.homePlayHistoryUserProfile.visibility = View.VISIBLE
        // Picks labels and icon from the type; a null type falls into the else branch and gets the
        // user icon.
        when (type) {
            PlayHistoryType.SEARCH -> {
                binding.homePlayHistorySearchLabel.visibility = View.VISIBLE
                binding.homePlayHistoryRankingLabel.visibility = View.GONE
                binding.homePlayHistoryUserIcon.visibility = View.VISIBLE
                binding.homePlayHistoryUserIcon.setImageResource(R.drawable.ic_home_search_history)
            }

            PlayHistoryType.RANKING -> {
                binding.homePlayHistorySearchLabel.visibility = View.GONE
                binding.homePlayHistoryRankingLabel.visibility = View.VISIBLE
                binding.homePlayHistoryUserIcon.visibility = View.VISIBLE
                binding.homePlayHistoryUserIcon.setImageResource(R.drawable.ic_home_ranking)
            }

            PlayHistoryType.SMARTLIST -> {
                binding.homePlayHistorySearchLabel.visibility = View.GONE
                binding.homePlayHistoryRankingLabel.visibility = View.GONE
                binding.homePlayHistoryUserIcon.visibility = View.GONE
            }

            else -> {
                binding.homePlayHistorySearchLabel.visibility = View.GONE
                binding.homePlayHistoryRankingLabel.visibility = View.GONE
                binding.homePlayHistoryUserIcon.visibility = View.VISIBLE
                binding.homePlayHistoryUserIcon.setImageResource(R.drawable.ic_home_user)
            }
        }
        // Runs after the type switch and overrides its icon visibility: a RANKING entry with a
        // null subtitle keeps its ranking label but ends with the icon hidden, while a SMARTLIST
        // entry with a subtitle gets the icon shown again.
        if (subtitle != null) {
            binding.homePlayHistoryUserIcon.visibility = View.VISIBLE
            binding.homePlayHistoryNickname.visibility = View.VISIBLE
            with(binding.homePlayHistoryNickname) {
                setTextColor(ContextCompat.getColor(binding.root.context, R.color.home_item_title_text))
                text = subtitle
            }
        } else {
            binding.homePlayHistoryNickname.visibility = View.GONE
            binding.homePlayHistoryUserIcon.visibility = View.GONE
        }
        binding.homeThreeTileItemThumbnails.setImageUrls(thumbnailUrls)
        binding.homePlayHistoryItemDetailSkeleton.visibility = View.GONE
    }

    fun bindPlaylistItem(item: PlayHistoryItem.Playlist, onClickListener: (PlayHistoryItem.Playlist) -> Unit) {
        val playlist = item.playlistInLibrary
        // A followed mylist shows its owner's name, which may be null and then hides the subtitle
        // row; a local list never has a subtitle; every other kind shows the library owner's name.
        val subtitle = when (playlist.playlistWithOwner.playlist.type) {
            PlaylistKind.FOLLOWING_MYLIST -> {
                playlist.playlistWithOwner.owner?.name
            }

            PlaylistKind.LOCALLIST -> {
                null
            }

            else -> {
                playlist.libraryOwner.name
            }
        }
        // Watch-later lists show a localized string in place of their stored title.
        val title = when (playlist.playlistWithOwner.playlist.type) {
            PlaylistKind.WATCH_LATER -> {
                binding.root.context.getString(R.string.watch_later)
            }

            else -> {
                playlist.playlistWithOwner.playlist.title
            }
        }
        // Sample items with no media or no thumbnail URL are dropped, so the list may be shorter
        // than the samples or empty.
        val thumbnailUrls = playlist.sampleItemWithMedias.mapNotNull { it.itemWithMedia.media?.thumbnailUrl }
        bindSection(title, subtitle, thumbnailUrls, item.playHistoryType) {
            onClickListener(item)
        }
    }

    fun bindChannelItem(item: PlayHistoryItem.VelveVia, onClickListener: (PlayHistoryItem.VelveVia) -> Unit) {
        bindSection(item.mylistTitle, item.mylistOwnerName, item.thumbnailUrls, item.playHistoryType) {
            onClickListener(item)
        }
    }

    fun bindRankingItem(item: PlayHistoryItem.Ranking, onClickListener: (PlayHistoryItem.Ranking) -> Unit) {
        val context = binding.root.context
        // Falls back from the ranking tag to the genre label to the trend text; with both tag and
        // genre null the title is the ranking_trend string.
        val title = item.playHistoryRankingGenre.rankingTag
            ?: item.playHistoryRankingGenre.rankingGenre?.label
            ?: context.getString(R.string.ranking_trend)
        // A trend ranking ignores the stored term; otherwise each ranking3 term maps to the
        // same-named display term, and the when has no else branch, so a new ranking3 value would
        // have to be mapped here.
        val rankingTerm = if (item.playHistoryRankingGenre.isTrendRanking) {
            RankingTerm.TREND
        } else {
            when (item.term) {
                ranking3.RankingTerm.HOUR -> {
                    RankingTerm.HOUR
                }

                ranking3.RankingTerm.DAY -> {
                    RankingTerm.DAY
                }

                ranking3.RankingTerm.WEEK -> {
                    RankingTerm.WEEK
                }

                ranking3.RankingTerm.MONTH -> {
                    RankingTerm.MONTH
                }

                ranking3.RankingTerm.TOTAL -> {
                    RankingTerm.TOTAL
                }
            }
        }
        bindSection(
            title,
            rankingTerm.getTermText(context) + context.getString(R.string.home_play_history_ranking_description),
            item.thumbnailUrls,
            item.playHistoryType
        ) {
            onClickListener(item)
        }
    }

    fun bindSearchConfigItem(
        item: PlayHistoryItem.SearchResultContinuousPlay,
        onClickListener: (PlayHistoryItem.SearchResultContinuousPlay) -> Unit
    ) {
        val context = binding.root.context
        val title = item.searchWord
        // Any target type other than TAG is labelled as a keyword search.
        val type = if (item.searchConfig.targetType == SearchConfig.SearchType.TAG) {
            context.getString(R.string.search_config_type_tag)
        } else {
            context.getString(R.string.search_config_type_keyword)
        }
        // The subtitle is the search type label, one space, then the sort name.
        bindSection(title, type + " " + SearchSortNames.getSortName(context, item.searchConfig.sortType), item.thumbnailUrls, item.playHistoryType) {
            onClickListener(item)
        }
    }

    fun bindHeaderItem(item: PlayHistoryItem.Smartlist, onClickListener: (PlayHistoryItem.Smartlist) -> Unit) {
        // Smartlists pass no subtitle, so the nickname and icon are hidden regardless of type.
        bindSection(item.smartlistParams.smartlistSource.title, null, item.thumbnailUrls, item.playHistoryType) {
            onClickListener(item)
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): HomeSectionViewHolder {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            return HomeSectionViewHolder(
                PlayHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }
}
