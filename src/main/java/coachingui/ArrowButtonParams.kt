package coachingui

import androidx.annotation.StringRes
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView

/**
 * 矢印付きコーチングバルーンの表示内容
 *
 * @property isVisible 表示するかどうか
 * @property textRes 表示する文言
 * @property direction 矢印の向き
 * @property position 矢印の位置
 * @property onClick バルーンを押した時の振る舞い
 */
data class ArrowButtonParams(
    val isVisible: Boolean,
    @StringRes val textRes: Int,
    val direction: CoachingBalloonView.ArrowDirection,
    val position: CoachingBalloonView.ArrowPosition,
    val onClick: () -> Unit
)
