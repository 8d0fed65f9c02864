package app.http2

/**
 * HTTP/2 settings, kept as a bitfield of the ids that are set and an array of their values.
 */
class Http2Settings {
        /** Bitfield  */
        private var set: Int = 0

        /** Values, indexed by id  */
        private val values: IntArray = IntArray(COUNT)

    operator fun set(id: Int, value: Int): Http2Settings {
        // Ids outside 0 until COUNT are dropped, and this is still returned so chained calls go
        // on.
        if ((id < 0 || id >= values.size)) return this
        // Discard bad settings.
        set = set or (1 shl id)
        values[id] = value
        return this
    }

    /**
     * Returns true if a value has been assigned for the setting `id`.
     */
    fun isSet(id: Int): Boolean {
        return set ushr id and 1 == 1
    }

    fun size(): Int {
        // Counts the ids that have a value, not the array length.
        return java.lang.Integer.bitCount(set)
    }

    fun valueAt(id: Int): Int {
        // Gives 0 for an unset id and throws for an id outside the array.
        return values[id]
    }

    /**
     * Returns -1 if unset.
     */
    val headerTableSize: Int
        get() = if (set and 0x2 != 0) values[1] else -1

    /**
     * Returns max concurrent streams, or [Int.MAX_VALUE] if unset.
     */
    fun getMaxConcurrentStreams(): Int {
        val bit: Int = MAX_CONCURRENT_STREAMS
        // An unset setting means no limit.
        return if (set and (1 shl bit) != 0) values[bit] else java.lang.Integer.MAX_VALUE
    }

    fun getMaxFrameSize(defaultValue: Int): Int {
        val bit: Int = MAX_FRAME_SIZE
        return if (set and (1 shl bit) != 0) values[bit] else defaultValue
    }

    val initialWindowSize: Int
        get() {
            val bit: Int = INITIAL_WINDOW_SIZE
            // Falls back to 65535 when the setting was never given.
            return if (set and (1 shl bit) != 0) values[bit] else 65535
        }

    /**
     * Only ids set in other overwrite; ids it leaves unset keep their current values.
     */
    fun merge(other: Http2Settings) {
        for (i in 0 until COUNT) {
            if (!other.isSet(i)) continue
            set(i, other.valueAt(i))
        }
    }

    companion object {
        /** Number of setting ids. */
        const val COUNT = 10
        /**
         * Ids are used as bit positions and must stay below COUNT.
         */
        const val MAX_CONCURRENT_STREAMS = 4
        const val MAX_FRAME_SIZE = 5
        const val INITIAL_WINDOW_SIZE = 7
    }
}
