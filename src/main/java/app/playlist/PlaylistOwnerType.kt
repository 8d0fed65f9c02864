package app.playlist

/**
 * Stored by ordinal, so reordering or inserting constants changes the meaning of saved values.
 */
enum class PlaylistOwnerType {
    USER, CHANNEL;

    companion object {
        
        /**
         * enum value ordinal -> PlaylistOwnerType
         * @param value enum value ordinal
         */
        fun fromValue(value: Int): PlaylistOwnerType = values()[value]
    }
}
