/*
 * Keeps a playback queue of items tagged with their insertion order, plus a current index, repeat
 * mode and shuffle seed. Navigation moves currentIndex, and repeat-all wraps at either end.
 * applyShuffle reorders the list in place and undoes this by sorting on the stored order. Queue
 * IDs come from each description's hashCode, and remove relies on them to find items.
 */
package player

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import app.highlight2.RepeatMode
import app.highlight2.ShuffleSeed
import kotlin.random.Random

/**
 * 再生キュー
 *
 * @property queue キュー
 * @property currentIndex 現在のインデックス
 * @property repeatMode リピートモード
 * @property seed ランダムシード
 */
class PlaybackQueue {

    /**
     * 順序つきキューアイテム
     *
     * @property order 順序
     * @property item キューアイテム
     */
    private data class SortedQueueItem(
        val order: Int,
        val item: QueueItem
    )

    /**
     * 順序コンパレータ
     */
    private class OrderComparator : Comparator<SortedQueueItem> {
        override fun compare(o1: SortedQueueItem, o2: SortedQueueItem): Int {
            return o1.order.compareTo(o2.order)
        }
    }

    private val queue = mutableListOf<SortedQueueItem>()
    /**
     * Starts at -1 and returns to -1 on clear; moveTo also sets -1 when the media ID is absent.
     */
    var currentIndex = -1
        private set
    var repeatMode: RepeatMode = RepeatMode.NONE
    var seed: Int = Random.nextInt()
        private set

    /**
     * キューに追加します。
     *
     * @param mediaDescriptionCompat 追加アイテム
     */
    fun add(mediaDescriptionCompat: MediaDescriptionCompat) {
        // The item is appended at the end with order max + 1, e.g. orders 0, 1, 2 give 3, so
        // unshuffling places it last.
        val nextOrder = queue.maxOfOrNull { it.order }?.let { it + 1 } ?: 0
        queue.add(
            SortedQueueItem(
                nextOrder,
                QueueItem(
                    mediaDescriptionCompat,
                    mediaDescriptionCompat.hashCode().toLong()
                )
            )
        )
    }

    /**
     * アイテムを設定します。
     *
     * @param items アイテム一覧
     */
    fun setItems(items: List<MediaDescriptionCompat>) {
        clear()
        // currentIndex stays at -1, so no item is current until moveTo or next is called.
        if (items.isEmpty()) return

        val orderedItems = mutableListOf<SortedQueueItem>()
        items.forEachIndexed { index, item ->
            val orderedItem = SortedQueueItem(index, QueueItem(item, item.hashCode().toLong()))
            orderedItems.add(orderedItem)
        }
        queue.addAll(orderedItems)
    }

    /**
     * キューをクリアします。
     */
    fun clear() {
        queue.clear()
        currentIndex = -1
    }

    /**
     * 現在のメディア ID を返します。
     */
    fun getCurrentMediaId(): String? {
        return queue.getOrNull(currentIndex)?.item?.description?.mediaId
    }

    /**
     * 次があるかどうかを返します。
     */
    fun hasNext(): Boolean {
        return when (repeatMode) {
            // In repeat-all, any queue of two or more items has a next and a previous item,
            // whatever the index.
            RepeatMode.ALL ->
                queue.count() > 1
            else ->
                currentIndex < (queue.count() - 1)
        }
    }

    /**
     * 前があるかどうかを返します。
     */
    fun hasPrevious(): Boolean {
        return when (repeatMode) {
            RepeatMode.ALL ->
                queue.count() > 1
            else ->
                currentIndex > 0
        }
    }

    /**
     * 次のメディア ID を返します。
     */
    fun getNextMediaId(): String? {
        // Reads currentIndex + 1 only; unlike next(), it does not wrap to the start.
        return queue.getOrNull(currentIndex + 1)
            ?.item
            ?.description
            ?.mediaId
    }

    /**
     * キューアイテム一覧を返します。
     */
    fun getQueueItems(): List<QueueItem> {
        return queue.map { it.item }
    }

    /**
     * 次へ進めます。
     */
    fun next(): Boolean {
        if (!hasNext()) return false

        // From -1 this lands on 0; at the last index in repeat-all it wraps to 0.
        currentIndex++
        if (currentIndex >= getQueueItems().size) currentIndex = 0

        return true
    }

    /**
     * 前へ戻します。
     */
    fun previous(): Boolean {
        if (!hasPrevious()) return false

        currentIndex--
        if (currentIndex < 0) currentIndex = (queue.size - 1)

        return true
    }

    /**
     * アイテムを削除します。
     */
    fun remove(mediaDescriptionCompat: MediaDescriptionCompat) {
        val queueItem = queue.firstOrNull {
            // The first item whose description has the same hashCode-derived queue ID is removed.
            it.item.queueId == mediaDescriptionCompat.hashCode().toLong()
        }
        if (queueItem != null) {
            val removedIndex = queue.indexOf(queueItem)
            queue.removeAt(removedIndex)
            // A removal before the current item shifts the index down so it still points at the
            // same item; removing the last item clamps it, to -1 when the queue empties.
            if (removedIndex < currentIndex) currentIndex--
            if (currentIndex >= queue.size) currentIndex = queue.size - 1
        }
    }

    /**
     * 指定されたメディア ID に移動します。
     */
    fun moveTo(mediaId: String) {
        // 開始時点を currentIndex で設定します。
        currentIndex = queue
            .indexOfFirst { it.item.description.mediaId == mediaId }
    }

    /**
     * シャッフルモードを適用します。
     *
     * @param isShuffleMode シャッフルモードを有効にする場合 true、無効にする場合 false
     * @param shuffleSeed シードアイテム
     */
    fun applyShuffle(isShuffleMode: Boolean, shuffleSeed: ShuffleSeed?) {
        if (queue.isEmpty()) return

        val origin = queue.getOrNull(currentIndex)

        if (isShuffleMode) {
            // The seed's start item becomes current and is pulled out. The rest are shuffled with
            // Random(seed) and the start item is put back at position 0, so the same seed and
            // start give the same order.
            if (shuffleSeed != null) moveTo(shuffleSeed.startMediaId)
            val startOrigin = queue.getOrNull(currentIndex)
            // With no current item, nothing is held back, the whole queue is shuffled, and the
            // index still becomes 0.
            val startShuffleMediaItem =
                if (startOrigin != null) queue.removeAt(currentIndex) else null

            // シードを更新します。
            seed = shuffleSeed?.randomSeed ?: Random.nextInt()
            queue.shuffle(Random(seed))

            // 先頭にキューを戻します。
            if (startShuffleMediaItem != null) queue.add(0, startShuffleMediaItem)
            currentIndex = 0
        } else {
            // 元の順序に戻し、現在のアイテムの位置を currentIndex に設定します。
            if (queue.count() > 1) queue.sortWith(OrderComparator())
            // Sorting by order restores insertion order, and the earlier current item is found
            // again by equality; with none, the index becomes 0.
            currentIndex = if (origin != null) queue.indexOf(origin) else 0
        }
    }
}
