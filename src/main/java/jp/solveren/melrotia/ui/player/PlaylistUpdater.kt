/*
 * Applies a new playlist. It sets the current index, hands the mapped entries to the adapter,
 * passes the same items as PlaylistRow values to the fragment's row adapter, and finally snaps to
 * the focused index.
 */
package jp.solveren.melrotia.ui.player

import androidx.recyclerview.widget.SnapHelper
import playlist.PlaylistRow

/**
 * プレイリスト変更時の表示更新
 */
class PlaylistUpdater(
    private val adapter: PlaylistAdapter,
    private val fragment: PlayerFragment,
    private val snapHelper: SnapHelper
) : Function1<List<PlayerViewModel.PlaylistItem>, Unit> {

    override fun invoke(items: List<PlayerViewModel.PlaylistItem>) {
        // 現在のインデックスを設定
        adapter.setCurrentIndex(fragment.viewModel.currentIndex)

        // リストを適用
        adapter.applyItems(items.map { it.toEntry() })
        fragment.rowAdapter.N(items.map {
            PlaylistRow(
                it.id,
                it.title,
                it.subtitle
            )
        })

        // 現在の位置へスナップする
        fragment.snapTo(fragment.viewModel.focusedIndex, snapHelper)
    }
}
