package velvevia

import mylist2.MylistItem

/**
 * 公開マイリストのアイテム
 *
 * @property item 元のアイテム
 */
data class ItemInVelveVia(val item: MylistItem) {

    /**
     * @return 動画情報があり、その isVocacollePlayable が偽かどうか
     */
    val isAvailable: Boolean
        get() = item.video?.isVocacollePlayable?.not() ?: false
}
