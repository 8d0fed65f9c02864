/*
 * Observer of the media summary that redraws the summary view only when type or id changes. The
 * last shown values live in Ref holders, so they persist between calls and are shared with whoever
 * passed them in.
 */
package jp.solveren.melrotia.ui.player

import kotlin.jvm.internal.Ref

/**
 * メディア概要表示の更新
 */
class MediaSummaryUpdater(
    private val lastType: Ref.IntRef,
    private val lastId: Ref.ObjectRef<String?>,
    private val fragment: PlayerFragment
) : Function1<PlayerViewModel.MediaSummary, Unit> {
    override fun invoke(summary: PlayerViewModel.MediaSummary) {
        val type = summary.type
        val id = summary.id

        // 種別やIDが変化した場合のみ再表示
        if (type != lastType.element || id != lastId.element) {
            lastType.element = type
            lastId.element = id

            // A null title or subtitle is shown as empty text.
            val title = summary.title ?: ""
            val label = summary.subtitle ?: ""

            // 表示タイプを設定
            val displayType = PlayerMediaSummaryView.DisplayType.Text(
                title,
                label
            )
            fragment.binding.summaryLayout.mediaSummaryView.setDisplayType(displayType)
        }
    }
}
