/*
 * Enumerates eight columns of one frame, each with a private key and FrameColumn.ColumnType. They
 * are exposed only through columnName, which builds a new FrameColumn on every read.
 */
package app.layout

import io.FrameColumn

/**
 * メルリリオ設定フレームの列
 *
 * @property key 列キー
 * @property columnType 列タイプ
 */
enum class SettingsColumn(
    private val key: String,
    private val columnType: FrameColumn.ColumnType
) {
    /**
     * The constants are in alphabetical order of key, so their ordinals follow that order.
     */
    DESCRIPTION("description", FrameColumn.ColumnType.TEXT),
    HEADER_IMAGE("headerImage", FrameColumn.ColumnType.IMAGE),
    LOGO_IMAGE("logoImage", FrameColumn.ColumnType.IMAGE),
    MELRIRIO_APP_DESCRIPTION("melririoAppDescription", FrameColumn.ColumnType.TEXT),
    MELRIRIO_APP_ICON("melririoAppIcon", FrameColumn.ColumnType.IMAGE),
    MELRIRIO_APP_LINK("melririoAppLink", FrameColumn.ColumnType.LINK),
    MELRIRIO_APP_TITLE("melririoAppTitle", FrameColumn.ColumnType.TEXT),
    SMARTLIST_MELRIRIO_APP_MESSAGE("smartlistMelririoAppMessage", FrameColumn.ColumnType.TEXT);

    /**
     * フレーム列
     */
    val columnName: FrameColumn
        get() = FrameColumn(key, columnType)
}
