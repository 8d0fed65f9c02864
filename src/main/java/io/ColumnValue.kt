/*
 * Carries one parsed cell: the column it belongs to, plus a payload in whichever typed field
 * matches that column's type.
 */
package io

class ColumnValue(
    val column: FrameColumn,
    val image: ImageValue? = null,
    val link: Link? = null,
    val text: String? = null,
    val video: Video? = null,
    val mylist: Mylist? = null,
    val number: Long? = null,
    val boolean: Boolean? = null,
) {
    /**
     * Each factory fills exactly one payload field and leaves the rest null. The payload itself
     * may also be null, as with a number column that has no value.
     */
    companion object ColumnValueFactory {
        fun createImage(column: FrameColumn, image: ImageValue?) = ColumnValue(column, image = image)
        fun createLink(column: FrameColumn, link: Link?) = ColumnValue(column, link = link)
        fun createMylist(column: FrameColumn, mylist: Mylist?) = ColumnValue(column, mylist = mylist)
        fun createVideo(column: FrameColumn, video: Video?) = ColumnValue(column, video = video)
        fun createBoolean(column: FrameColumn, boolean: Boolean?) = ColumnValue(column, boolean = boolean)
        fun createNumber(column: FrameColumn, number: Long?) = ColumnValue(column, number = number)
        fun createText(column: FrameColumn, text: String?) = ColumnValue(column, text = text)
    }
}
