/*
 * Binds one muted owner row: its name, its thumbnail and a remove button that reports the row's
 * owner. create inflates the item without attaching it, and setData is called on each bind, so
 * every field is set again whenever a holder is reused.
 */
package app.mute2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.MutedOwnerListItemBinding
import app.imageloader.ImageLoader
import owner.LegacyOwner
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

class MutedOwnerViewHolder(
  private val binding: MutedOwnerListItemBinding
) :
  RecyclerView.ViewHolder(binding.root) {
  companion object Factory {
    fun create(parent: ViewGroup): MutedOwnerViewHolder {
      // attachToRoot is false because RecyclerView adds the item view to the parent itself.
      val binding = MutedOwnerListItemBinding.inflate(
        LayoutInflater.from(parent.context), parent,
        false
      )
      return MutedOwnerViewHolder(binding)
    }
  }

  /**
   * 削除ボタン押下時のコールバック
   *
   */
  interface ItemClickListener {
    fun onItemClick(item: LegacyOwner)
  }

  fun setData(item: LegacyOwner, listener: ItemClickListener) {
    val context = binding.root.context
    // An owner with a null name is shown with the hidden owner text.
    binding.mutedOwnerListItemOwnerName.text = item.name ?: context.getString(
      R.string.muted_owner_list_item_hidden_owner
    )
    val thumbnailUrl = item.iconUrl
    // With an icon URL the image loads center-cropped with a placeholder; without one the same
    // placeholder drawable is set directly, so a reused row never keeps a previous owner's image.
    if (thumbnailUrl != null) {
      ImageLoader.loadUrlWithPlaceholder(
        context,
        thumbnailUrl,
        binding.mutedOwnerListItemThumbnail,
        listOf(ImageLoader.ImageTransform.CENTER_CROP),
        ContextCompat.getDrawable(context, R.drawable.thumbnail_empty_playlist)
      )
    } else {
      binding.mutedOwnerListItemThumbnail.setImageResource(R.drawable.thumbnail_empty_playlist)
    }
    // The click listener is replaced on each bind, so a tap reports the owner now bound to this
    // row, not one from before reuse.
    binding.mutedOwnerListItemUnregisterButton.setSafeClickListener {
      listener.onItemClick(item)
    }
  }
}
