package app.time

import tz.k_2

/**
 * 現在時刻
 *
 */
class NowProvider() {
    /**
     * Calls k_2.Y() anew on every call; nothing is stored here.
     */
    fun now2(): k_2 {
        return k_2.Y()
    }
}
