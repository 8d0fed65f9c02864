/*
 * Looks up a column's value by key in a fixed list of column values and decides whether that value
 * is usable. findItem does the work: it takes the first value whose column key matches, then runs
 * a presence check for that value's column type and returns null when the check fails. The typed
 * finders and findText only read one field from whatever findItem returns, so they follow the same
 * rules.
 */
package bravano.track

import io.ColumnValue
import io.FrameColumn
import io.FrameColumn.ColumnType
import io.ImageValue
import io.Link
import io.Mylist
import util.StringUtils

class BravanoItemResolver(private val itemValues: List<ColumnValue>) {

    fun findImage(bravanoColumn: FrameColumn): ImageValue? {
        return findItem(bravanoColumn)?.image
    }

    fun findLink(bravanoColumn: FrameColumn): Link? {
        return findItem(bravanoColumn)?.link
    }

    fun findMylist(bravanoColumn: FrameColumn): Mylist? {
        return findItem(bravanoColumn)?.mylist
    }
    fun findNumber(bravanoColumn: FrameColumn): Long? {
        return findItem(bravanoColumn)?.number
    }

    fun findItem(bravanoColumn: FrameColumn): ColumnValue? {
        val item = itemValues.find { it.column.key == bravanoColumn.key } ?: return null

        // The check uses the stored item's own column type, not the type of the column passed in;
        // any type without a branch here is rejected.
        when (item.column.columnType) {
            ColumnType.LINK -> {
                val link = item.link
                // A link needs a non-EMPTY type and a non-blank origin. Otherwise it counts as absent.
                if (link == null || link.type == Link.Type.EMPTY || link.origin.isBlank()) {
                    return null
                }
            }
            ColumnType.TEXT -> {
                // TEXT counts only when isValidText is false, so a null, empty or "null" text
                // yields null, while "hello" returns the item.
                if (isValidText(item.text)) {
                    return null
                }
            }
            ColumnType.IMAGE -> {
                val image = item.image ?: return null
                // This compares against the four-letter string "null", not a null reference.
                if (image.url.equals("null")) {
                    return null
                }
            }
            ColumnType.VIDEO -> {
                val video = item.video
                if (video == null) {
                    return null
                }
            }
            ColumnType.MYLIST -> {
                val mylist = item.mylist
                if (mylist == null) {
                    return null
                }
            }
            ColumnType.NUMBER -> {
                val number = item.number
                if (number == null) {
                    return null
                }
            }
            else -> {
                return null
            }
        }
        return item
    }

    /**
     * Resolves through the DisplayType's column, with the same rules as findText.
     */
    fun findTextByColumn(bravanoColumnInterface: DisplayType): String? {
        return findText(bravanoColumnInterface.column)
    }

    fun findText(bravanoColumn: FrameColumn): String? {
        val item = findItem(bravanoColumn)
        return item?.text
    }
    companion object {
        // True when the text is missing, empty or the literal "null", i.e. not usable.
        fun isValidText(text: String?): Boolean {
            return StringUtils.isNullOrEmpty(text) || text.equals("null")
        }
    }

}
