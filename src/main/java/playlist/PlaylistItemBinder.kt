/*
 * Binds one playlist row layout from either a library playlist model or a mylist summary. Each
 * public method declares local bind functions, each setting one group of views, and calls them in
 * sequence at its end. In bind, one isIgnored flag is computed from the cache timestamp, privacy,
 * kind and deletion flag. All the local functions share that flag to collapse the row into a
 * placeholder showing only title, thumbnail and lock slot. Most branches assign both the shown and
 * the hidden value, so earlier text or visibility on the same views is overwritten.
 */
package playlist

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.PlaylistItemBinding
import app.download.DownloadState
import app.imageloader.ImageLoader
import jp.solveren.melrotia.R
import app.playlist.PlaylistKind
import mylist2.MylistSummary
import app.ui.util.setSafeClickListener

object PlaylistItemBinder {

    /**
     * The show flags gate optional decorations. A null callback disables the root click, or hides
     * the three-point or unhide button, rather than installing a no-op.
     */
    fun bind(
        binding: PlaylistItemBinding,
        listItem: PlaylistItemModel,
        showLock: Boolean,
        showCacheState: Boolean,
        showPinned: Boolean,
        onRootClick: (() -> Unit)?,
        onMenuClick: ((PlaylistItemModel) -> Unit)?,
        onUnhideClick: ((PlaylistItemModel) -> Unit)?
    ) {
        val playlistInLibrary = listItem.playlistInLibrary
        // isIgnored below keeps private WATCH_LATER, MYLIST and LOCALLIST playlists visible. A
        // private FOLLOWING_MYLIST or FOLLOWING_SERIES is collapsed.
        val playlist = playlistInLibrary.playlistWithOwner.playlist

        // キャッシュが無効、もしくはプレイリストが非公開、もしくは削除済みの場合は表示を隠す
        val isIgnored = playlist.cacheEnabledTimestamp == null ||
                (playlist.isPrivate &&
                // 非公開プレイリストかつ、それらは隠さない
                playlist.type != PlaylistKind.WATCH_LATER &&
                playlist.type != PlaylistKind.MYLIST &&
                playlist.type != PlaylistKind.LOCALLIST) ||
                playlist.isDeleted

        fun bindTitle() {
            binding.title.setTextColor(ContextCompat.getColor(binding.title.context, R.color.common_list_item_title))
            // Centered vertically when ignored because owner, sample title and count all go GONE,
            // leaving the title alone in the text area.
            binding.title.gravity = if (isIgnored) Gravity.CENTER_VERTICAL else Gravity.TOP
            // Branch order sets precedence: missing cache beats private beats deleted. For
            // example, a deleted private FOLLOWING_SERIES shows the private text. A deleted
            // private MYLIST skips the private branch and shows the deleted text.
            binding.title.text = when {
                // キャッシュがない場合
                playlist.cacheEnabledTimestamp == null ->
                    binding.title.context.getString(R.string.playlist_cache_expired)
                // 非公開の場合
                playlist.isPrivate &&
                        // 非公開プレイリストかつ、それらはタイトル変更対象としない
                        playlist.type != PlaylistKind.WATCH_LATER &&
                        playlist.type != PlaylistKind.MYLIST &&
                        playlist.type != PlaylistKind.LOCALLIST ->
                    binding.title.context.getString(R.string.playlist_private)
                // 削除済み
                playlist.isDeleted ->
                    binding.title.context.getString(R.string.playlist_deleted)
                // あとで見るは常に固定のタイトルになる
                playlist.type == PlaylistKind.WATCH_LATER ->
                    binding.title.context.getString(R.string.watch_later)
                else -> playlist.title
            }
        }

        fun bindCacheState() {
            if (showCacheState) {
                val cacheState = binding.cacheState
                when {
                    isIgnored -> cacheState.hide()
                    playlistInLibrary.ownerPlaylist.isMediaCacheEnabled -> {
                        // Items whose mediaCacheState is null add nothing to the list.
                        val states: List<Int> = playlistInLibrary.itemWithMediaCacheStates.mapNotNull { it.mediaCacheState?.state }
                        val isProcessing = states.any { it == DownloadState.PROCESSING.state }
                        val isWaiting = states.any { it == DownloadState.WAITING.state ||
                                it == DownloadState.WAITING_FOR_SESSION.state }
                        // Priority is PROCESSING, then WAITING (which also absorbs
                        // WAITING_FOR_SESSION), then SUCCEEDED. For example, [SUCCEEDED,
                        // WAITING_FOR_SESSION] yields WAITING. Any other mix, including an empty
                        // list, falls through to SUCCEEDED as well.
                        val status: DownloadState = when {
                            isProcessing -> DownloadState.PROCESSING
                            isWaiting -> DownloadState.WAITING
                            states.any { it == DownloadState.SUCCEEDED.state } -> DownloadState.SUCCEEDED
                            else -> DownloadState.SUCCEEDED
                        }
                        cacheState.setState(status)
                    }
                    else -> cacheState.hide()
                }
            } else {
                binding.cacheState.hide()
            }
        }

        fun bindOwner() {
            binding.owner.setTextColor(ContextCompat.getColor(binding.owner.context, R.color.common_list_item_title))
            // LOCALLIST rows show no owner. MYLIST and WATCH_LATER show the library owner's name.
            // Other kinds show the playlist owner's name, or empty text when that owner is null.
            binding.owner.text = when (playlist.type) {
                PlaylistKind.LOCALLIST -> ""
                PlaylistKind.MYLIST, PlaylistKind.WATCH_LATER -> playlistInLibrary.libraryOwner.name
                else -> playlistInLibrary.playlistWithOwner.owner?.name.orEmpty()
            }
            binding.owner.visibility = if (isIgnored) View.GONE else View.VISIBLE
        }

        fun bindSampleTitle() {
            binding.sampleTitle.setTextColor(ContextCompat.getColor(binding.sampleTitle.context, R.color.playlist_item_sample_title))
            // Only available samples count, and samples without media or a media title are
            // skipped. Three available samples, one lacking media, give two titles joined by the
            // delimiter string.
            binding.sampleTitle.text = playlistInLibrary.sampleItemWithMedias
                .filter { it.isAvailable }
                .mapNotNull { it.itemWithMedia.media?.title }
                .joinToString(separator = binding.sampleTitle.context.getString(R.string.playlist_sample_title_delimiter))
            binding.sampleTitle.visibility = if (isIgnored) View.GONE else View.VISIBLE
            // One line here, against two in bindSampleItem, because this row also carries an owner
            // line.
            binding.sampleTitle.maxLines = 1
        }

        fun bindLock() {
            binding.lockIcon.setImageResource(R.drawable.ic_container_playlist_lock)
            binding.lockIcon.visibility = if (showLock) {
                // With no else branch, this when must cover every PlaylistKind value to compile,
                // so a new kind needs a branch here. INVISIBLE rather than GONE keeps the icon's
                // space reserved.
                when (playlist.type) {
                    // Mylist kinds show the lock only when private; the other three kinds show it
                    // whenever the row is not ignored.
                    PlaylistKind.MYLIST, PlaylistKind.FOLLOWING_MYLIST -> if (!isIgnored && playlist.isPrivate) View.VISIBLE else View.INVISIBLE
                    PlaylistKind.LOCALLIST, PlaylistKind.WATCH_LATER, PlaylistKind.FOLLOWING_SERIES -> if (!isIgnored) View.VISIBLE else View.INVISIBLE
                }
            } else {
                View.INVISIBLE
            }
        }

        fun bindThumbnail() {
            binding.thumbnail.run {
                when {
                    // Checked before isIgnored so an expired cache gets its own image. Private and
                    // deleted cases fall to the last branch.
                    playlist.cacheEnabledTimestamp == null -> setImageResource(R.drawable.thumbnail_cache_expired)
                    !isIgnored -> {
                        // Takes the first available sample that has a thumbnail URL. The
                        // empty-playlist drawable serves as placeholder while it loads, and as the
                        // image when no URL exists.
                        val itemWithMedia = playlistInLibrary.sampleItemWithMedias
                            .firstOrNull { it.isAvailable && it.itemWithMedia.media?.thumbnailUrl != null }
                        val url = itemWithMedia?.itemWithMedia?.media?.thumbnailUrl
                        when {
                            url != null -> ImageLoader.loadUrlWithPlaceholder(context, url, this,
                                    listOf(ImageLoader.ImageTransform.CENTER_CROP),
                                    ContextCompat.getDrawable(context, R.drawable.thumbnail_empty_playlist))
                            else -> setImageResource(R.drawable.thumbnail_empty_playlist)
                        }
                    }
                    else -> setImageResource(R.drawable.thumbnail_privately_deleted_content)
                }
            }
        }

        fun bindPinned() {
            binding.pinned.visibility = if (showPinned && playlistInLibrary.ownerPlaylist.isPinned) View.VISIBLE else View.GONE
        }

        fun bindItemCount() {
            // The count string resource is a format pattern filled with itemsCount.
            binding.count.text = String.format(binding.count.context.getString(R.string.playlist_item_count), playlist.itemsCount)
            binding.count.visibility = if (isIgnored) View.GONE else View.VISIBLE
        }

        fun bindClickAndMenu() {
            // The click listener is installed only when a callback exists.
            binding.root.isClickable = if (onRootClick != null) {
                binding.root.setSafeClickListener { onRootClick() }
                true
            } else {
                false
            }
            // Passing null when onMenuClick is null clears any long-press handler. Returning true
            // consumes the long press so it is not also treated as a click.
            binding.root.setOnLongClickListener(onMenuClick?.let { onLongClick ->
                View.OnLongClickListener {
                    onLongClick(listItem)
                    true
                }
            })
            // Long press and the three-point button invoke the same menu callback with the same
            // item.
            binding.threePoint.visibility = if (onMenuClick != null) {
                binding.threePoint.setSafeClickListener { onMenuClick(listItem) }
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.unhideButton.visibility = if (onUnhideClick != null) {
                binding.unhideButton.setSafeClickListener { onUnhideClick(listItem) }
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // The local functions touch disjoint views, so this order does not change the result.
        bindTitle()
        bindCacheState()
        bindOwner()
        bindSampleTitle()
        bindLock()
        bindThumbnail()
        bindPinned()
        bindItemCount()
        bindClickAndMenu()
    }

    /**
     * Binds a mylist summary into the same layout. The owner is hidden, the lock is invisible and
     * the count is always shown. Cache state, pinned, three-point and unhide views are not touched
     * here.
     */
    fun bindSampleItem(
        binding: PlaylistItemBinding,
        item: MylistSummary,
        onClick: ((MylistSummary) -> Unit)?
    ) {
        fun bindClick() {
            // The listener goes on content rather than root and is always installed. With a null
            // onClick a tap does nothing.
            binding.content.setSafeClickListener { onClick?.invoke(item) }
        }

        fun bindLock() {
            // ロックアイコンは表示しない
            binding.lockIcon.visibility = View.INVISIBLE
        }

        fun bindTitle() {
            binding.title.text = item.name
        }

        fun bindSampleTitle() {
            binding.sampleTitle.setTextColor(ContextCompat.getColor(binding.sampleTitle.context, R.color.playlist_item_sample_title))
            // Samples with no video are dropped, and so are those whose video is muted.
            binding.sampleTitle.text = item.sampleItems
                .filterNot { it.video?.isMuted == true }
                .mapNotNull { it.video?.title }
                .joinToString(separator = binding.sampleTitle.context.getString(R.string.playlist_sample_title_delimiter))
            binding.sampleTitle.maxLines = 2
        }

        fun bindThumbnail() {
            val video = item.sampleItems
                    .mapNotNull { it.video }
                    .firstOrNull { !it.isMuted }
            // Prefers middleThumbnailUrl, falling back to thumbnailUrl, from the first non-muted
            // video only. If that video has neither URL, the empty-playlist image is shown even
            // when later videos have one.
            val url = video?.let { it.middleThumbnailUrl ?: it.thumbnailUrl }
            binding.thumbnail.run {
                when {
                    url != null -> ImageLoader.loadUrlWithPlaceholder(
                            context, url, this, listOf(ImageLoader.ImageTransform.CENTER_CROP),
                            ContextCompat.getDrawable(context, R.drawable.thumbnail_empty_playlist))
                    else -> setImageResource(R.drawable.thumbnail_empty_playlist)
                }
            }
        }

        fun bindOwner() {
            // Text is cleared as well as hidden.
            binding.owner.text = null
            binding.owner.visibility = View.GONE
        }

        fun bindItemCount() {
            binding.count.text = String.format(binding.count.context.getString(R.string.playlist_item_count), item.itemsCount)
            binding.count.visibility = View.VISIBLE
        }

        bindClick()
        bindTitle()
        bindSampleTitle()
        bindThumbnail()
        bindOwner()
        bindItemCount()
        bindLock()
    }
}
