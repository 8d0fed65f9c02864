/*
 * Describes named native ad frames; toFrame maps each listed column to a FrameColumn in order.
 */
package nativead

import io.Frame

/**
 * @property frameName フレーム名
 * @property columns 列のリスト
 */
enum class NativeAdFrame(
    val frameName: String,
    private val columns: List<NativeAdColumn>
) {
    /**
     * Takes every NativeAdColumn, in declaration order.
     */
    SEARCH_TOP_PICKUP("melrotia-searchtop-pickup", NativeAdColumn.values().asList());

    /**
     * フレームに変換します。
     */
    fun toFrame(): Frame {
        return Frame(
            frameName,
            columns.map { column -> column.toColumn() }
        )
    }
}
