package app.time

import org.threeten.bp.OffsetDateTime

/**
 * 現在時刻
 *
 */
class NowProvider() {
    /**
     * Calls OffsetDateTime.now() anew on every call; nothing is stored here.
     */
    fun now2(): OffsetDateTime {
        return OffsetDateTime.now()
    }
}
