/*
 * Holds the title and total video count shown in a smartlist header.
 */
package app.smartlist

data class SmartlistHeaderMetaData(
    /**
     * スマートフォルダ名
     */
    val title: String,
    /**
     * 総動画数
     */
    val itemTotalCount: Int
)
