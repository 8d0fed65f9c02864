/*
 * Bundles what the public mylist list draws and the callbacks it fires, and
 * rememberMediaListContent keeps one instance across recompositions. Only items, header and
 * loadingState are remember keys. New click lambdas alone therefore produce no new instance, and
 * the instance keeps the lambdas from when it was last rebuilt.
 */
package mylistscreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.adapter.ListAdapterManager.LoadingState
import mylistcontent.VelveViaContent
import uicomponent.PagedItems
import velvevia.ItemInVelveVia

/**
 * 公開マイリスト画面のリストの表示内容
 *
 * @property items 読み込んだアイテム (読み込み前は null)
 * @property header ヘッダの表示内容
 * @property loadingState 読込状態
 * @property onItemClick アイテムを押した時の振る舞い
 * @property onItemMenuClick アイテムのメニューを押した時の振る舞い
 * @property onLoadClick 続きを読み込む時の振る舞い
 * @property onRetryClick 読み込みに失敗した後、再読み込みを押した時の振る舞い
 */
class MediaListContent(
    val items: PagedItems<ItemInVelveVia>?,
    val header: VelveViaContent,
    val loadingState: LoadingState?,
    val onItemClick: (ItemInVelveVia) -> Unit,
    val onItemMenuClick: (ItemInVelveVia) -> Unit,
    val onLoadClick: () -> Unit,
    val onRetryClick: () -> Unit
)

/**
 * リストの表示内容を、アイテム、ヘッダ、読込状態のいずれかが変わった時だけ作り直す
 */
@Composable
fun rememberMediaListContent(
    items: PagedItems<ItemInVelveVia>?,
    header: VelveViaContent,
    loadingState: LoadingState?,
    onItemClick: (ItemInVelveVia) -> Unit,
    onItemMenuClick: (ItemInVelveVia) -> Unit,
    onLoadClick: () -> Unit,
    onRetryClick: () -> Unit
): MediaListContent = remember(items, header, loadingState) {
    /**
     * VelveViaScreenView compares the items of successive instances, so rebuilding with the same
     * items does not redisplay them.
     */
    MediaListContent(items, header, loadingState, onItemClick, onItemMenuClick, onLoadClick, onRetryClick)
}
