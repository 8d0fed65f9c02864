package app.lorvitix

import io.Frame

/**
 * プレミアム会員の特典を紹介するフレーム
 *
 */
enum class EvvoTraLeadFrame (val frameName: String, val columnList: List<EvvoTraLeadColumn>) {
    /**
     * Takes every EvvoTraLeadColumn in declaration order, so adding a column adds it to this
     * frame.
     */
    PREMIUM_MERIT_LEAD_INFORMATION(
        "melrotia-premium-information",
        EvvoTraLeadColumn.values().asList(),
    )
    ;

    /**
     * Each column is converted in list order.
     */
    fun toFrame(): Frame {
        return Frame(frameName, columnList.map { it.toFrameColumn() })
    }
}
