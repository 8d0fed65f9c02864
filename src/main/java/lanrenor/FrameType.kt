/*
 * Each constant pairs a frame name with columns; toFrameId builds a Frame from the name and the
 * column keys.
 */
package lanrenor

import io.Frame

/**
 * 指名タグを取得するフレーム
 */
enum class FrameType(val frameName: String, private val columns: List<TagField>) {
    SPECIFIED_TAG("melrotia-searchtop-specified-tag", TagField.values().asList());

    /**
     * フレームに変換します。
     */
    fun toFrameId(): Frame {
        return Frame(frameName, columns.map { it.key })
    }
}
