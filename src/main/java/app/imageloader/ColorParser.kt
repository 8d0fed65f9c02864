/*
 * Converts a color string to an int, or returns null when parsing throws.
 */
package app.imageloader

import android.graphics.Color

object ColorParser {
    fun parseColor(colorCode: String): Int? {
        return kotlin.runCatching {
            Color.parseColor(colorCode)
        }.getOrNull()
    }
}
