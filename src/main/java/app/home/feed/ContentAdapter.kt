/*
 * Adapter for the horizontal list of play history items. It holds its own item list, uses each
 * item's type id as the view type to pick a holder kind, and then binds according to the item's
 * subclass. submitItems replaces the whole list and refreshes it, and drops EVNOTEC_AD items when
 * the ad setting reads off. The click and filter callbacks are read from the properties when an
 * event fires, not captured when a row is bound. So assigning them after submitItems, as the
 * container does, still takes effect.
 */
package app.home.feed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.db.mediacache.PlayHistoryType
import app.home.container.HomeUserViewHolder
import app.playhistory.PlayHistoryAdSettings
import jp.solveren.melrotia.ui.MelrotiaApplication

class ContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only submitItems changes this list, and the binding code indexes into it by adapter
     * position.
     */
    private val items: MutableList<PlayHistoryItem> = ArrayList()

    var onItemClick: (PlayHistoryItem) -> Unit = {}
    /**
     * Until the caller assigns a filter, every item is reported as not matching.
     */
    var onItemFilter: (PlayHistoryItem) -> Boolean = { false }

    /**
     * アイテムリストを更新する
     *
     * @param newContents アイテムリスト
     */
    fun submitItems(newContents: List<PlayHistoryItem>) {
        // The ad setting is read again on each submit, so a changed setting applies from the next
        // submit.
        val context = MelrotiaApplication.getInstance().applicationContext
        val playHistoryAdSettings = PlayHistoryAdSettings(context)
        val isEvnotecAdShown = playHistoryAdSettings.isEvnotecAdShown()

        items.clear()

        // With the setting off, only EVNOTEC_AD items are dropped; every other type is kept. An
        // empty input leaves the list empty.
        val filteredContents = newContents.filter {
            // 広告設定がオフの場合はニコニコ広告以外のアイテムのみ表示
            isEvnotecAdShown || it.playHistoryType != PlayHistoryType.EVNOTEC_AD
        }

        items.addAll(filteredContents)
        // Every row is rebound because the list is not diffed. Any previous content is simply
        // replaced.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The type id doubles as the view type, and onCreateViewHolder maps it back with
        // PlayHistoryType.fromId. For example, a RANKING item gets a HomeSectionViewHolder.
        return items[position].playHistoryType.id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // If an item's subclass matches no branch of its holder, the view is not bound here. A
        // recycled view may then keep what it showed before.
        when (holder) {
            is HomeVideoViewHolder -> {
                // Single and ObviLix items also receive the filter callback, while
                // UrlSchemePlaylist items receive only the click callback.
                when (item) {
                    is PlayHistoryItem.Single -> holder.bindCardWithSubtitle(item, {
                        // コンテンツのクリック
                        onItemClick(it)
                    }, { filterItem ->
                        onItemFilter(filterItem)
                    })
                    is PlayHistoryItem.UrlSchemePlaylist -> holder.bindContinuousPlay(item) {
                        onItemClick(it)
                    }
                    is PlayHistoryItem.ObviLix -> holder.bindThumbnailItem(item, {
                        // コンテンツのクリック
                        onItemClick(it)
                    }, { filterItem ->
                        onItemFilter(filterItem)
                    })
                    else -> {
                        /* nop */
                    }
                }
            }
            is HomeSectionViewHolder -> {
                when (item) {
                    is PlayHistoryItem.VelveVia -> holder.bindChannelItem(item) {
                        onItemClick(it)
                    }
                    is PlayHistoryItem.Playlist -> holder.bindPlaylistItem(item) {
                        onItemClick(it)
                    }
                    is PlayHistoryItem.SearchResultContinuousPlay -> holder.bindSearchConfigItem(item) {
                        onItemClick(it)
                    }
                    is PlayHistoryItem.Ranking -> holder.bindRankingItem(item) {
                        onItemClick(it)
                    }
                    is PlayHistoryItem.Smartlist -> holder.bindHeaderItem(item) {
                        onItemClick(it)
                    }
                    else -> {
                        /* nop */
                    }
                }
            }
            is HomeUserViewHolder -> {
                // Only User items are bound in this holder, and any other subclass that maps to
                // USER stays unbound.
                if (item is PlayHistoryItem.User) {
                    holder.bind(item, {
                        onItemClick(it)
                    }, { filterItem ->
                        onItemFilter(filterItem)
                    })
                }
            }
        }
    }

    /**
     * Unlisted types fall back to HomeVideoViewHolder, which onBindViewHolder binds only for
     * Single, UrlSchemePlaylist and ObviLix items.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // EVNOTEC_AD items share the video holder with SINGLE and URL_SCHEME. The five list-like
        // types share the section holder.
        return when (PlayHistoryType.fromId(viewType)) {
            PlayHistoryType.SINGLE,
            PlayHistoryType.URL_SCHEME,
            PlayHistoryType.EVNOTEC_AD -> {
                return HomeVideoViewHolder.create(parent)
            }
            PlayHistoryType.PUBLIC_MYLIST,
            PlayHistoryType.PLAYLIST,
            PlayHistoryType.SEARCH,
            PlayHistoryType.RANKING,
            PlayHistoryType.SMARTLIST -> {
                HomeSectionViewHolder.create(parent)
            }
            PlayHistoryType.USER -> {
                HomeUserViewHolder.create(parent)
            }
            else -> HomeVideoViewHolder.create(parent)
        }
    }
}
