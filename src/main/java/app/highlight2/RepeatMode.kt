/*
 * Repeat setting held as 0, 1 or 2; next steps NONE to ALL to ONE to NONE.
 */
package app.highlight2

enum class RepeatMode(val value: Int) {
    NONE(0),
    ONE(1),
    ALL(2);

    fun next(): RepeatMode =
        when (this) {
            NONE -> ALL
            ONE -> NONE
            ALL -> ONE
        }

    companion object {
        /**
         * An integer outside 0 to 2 makes first throw NoSuchElementException.
         */
        fun fromValue(mode: Int): RepeatMode = values().first { it.value == mode }
    }
}
