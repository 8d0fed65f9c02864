/*
 * A RecyclerView row for one playlist, built by create from an inflated PlaylistItemBinding. The
 * three public bind methods each fix which parts are visible and which click callbacks apply, then
 * delegate to bindItem. bindItem adapts the callbacks and hands everything to
 * PlaylistItemBinder.bind.
 */
package app.library

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlaylistItemBinding
import app.library.playlist.PlaylistInLibrary
import playlist.PlaylistItemBinder
import playlist.PlaylistItemModel

class PlaylistViewHolder private constructor(private val binding: PlaylistItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Each callback is optional. A null one is passed on as null, and the resulting behaviour is
     * left to PlaylistItemBinder.
     */
    private fun bindItem(
        item: PlaylistItemModel,
        isOwnerVisible: Boolean,
        isPinVisible: Boolean,
        isMenuVisible: Boolean,
        onItemClicker: ((RecyclerView.ViewHolder, PlaylistInLibrary) -> Unit)?,
        onMenuClicker: ((PlaylistInLibrary) -> Unit)?,
        onUnhideButtonClicker: ((PlaylistInLibrary) -> Unit)?
    ) {
        PlaylistItemBinder.bind(
            binding,
            item,
            isOwnerVisible,
            isPinVisible,
            isMenuVisible,
            onItemClicker?.let { onClick ->
                { onClick(this, item.playlistInLibrary) }
            },
            onMenuClicker?.let { onClick ->
                { model: PlaylistItemModel -> onClick(model.playlistInLibrary) }
            },
            onUnhideButtonClicker?.let { onClick ->
                { model: PlaylistItemModel -> onClick(model.playlistInLibrary) }
            }
        )
    }

    fun bindWithMenu(
        item: PlaylistItemModel,
        onItemClicked: (RecyclerView.ViewHolder, PlaylistInLibrary) -> Unit,
        onMenuClicked: (PlaylistInLibrary) -> Unit
    ) {
        bindItem(
            item = item,
            isOwnerVisible = true,
            isPinVisible = true,
            isMenuVisible = true,
            onItemClicker = onItemClicked,
            onMenuClicker = onMenuClicked,
            onUnhideButtonClicker = null
        )
    }

    /**
     * Like bindWithMenu but with the menu hidden and no menu callback, so the row can only be
     * opened.
     */
    fun bindItemOnly(
        item: PlaylistItemModel,
        onItemClicked: (RecyclerView.ViewHolder, PlaylistInLibrary) -> Unit
    ) {
        bindItem(
            item = item,
            isOwnerVisible = true,
            isPinVisible = true,
            isMenuVisible = false,
            onItemClicker = onItemClicked,
            onMenuClicker = null,
            onUnhideButtonClicker = null
        )
    }

    /**
     * Hides owner and pin while keeping the menu visible. The only callback supplied is the unhide
     * one, so the row itself has no open or menu action.
     */
    fun bindHidden(
        item: PlaylistItemModel,
        onUnhideButtonClicked: (PlaylistInLibrary) -> Unit
    ) {
        bindItem(
            item = item,
            isOwnerVisible = false,
            isPinVisible = false,
            isMenuVisible = true,
            onItemClicker = null,
            onMenuClicker = null,
            onUnhideButtonClicker = onUnhideButtonClicked
        )
    }

    companion object {
        fun create(parent: ViewGroup) = PlaylistItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).let {
            PlaylistViewHolder(it)
        }
    }
}
