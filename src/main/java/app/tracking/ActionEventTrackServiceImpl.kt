package app.tracking

import app.analytics2.Analytics

/**
 * Actual implementation of [ActionEventTrackService]
 *
 *  <h1>Events types:</h1>
 *  <h2>Number of days from first launch date</h2>
 *  <ul> sent when the days from app first launch date are one of [1, 3, 5, 7, 14, 30].</ul>
 *
 *  <h2>Number of action counts</h2>
 *  <ul> sent when the action count is one of [1, 10, 30, 50, 100].</ul>
 * <ul>interested event like mylist_follow, view_search_result, etc...</ul>
 */
internal class ActionEventTrackServiceImpl : ActionEventTrackService {

    override fun trackFirstLaunchDays(userId: String?, days: Int) {
        sendDaysFromFirstLaunch(userId, daysFromFirstLaunch = days)
    }

    override fun trackEvent(event: ActionEvent, userId: String?, firstTime: Boolean) {
        sendEvent(event, userId, firstTime)
    }

    override fun trackActionCount(userId: String?, count: Int) {
        sendActionCount(userId, count = count)
    }

    fun sendEvent(event: ActionEvent, userId: String?, firstTime: Boolean) {
        // The unique key goes out before the history key, and only on the first tracking.
        if (firstTime) {
            Analytics.trackEvent(event.uniqueKey, userId)
        }
        Analytics.trackEvent(event.historyKey, userId)
    }

    private fun sendDaysFromFirstLaunch(userId: String?, daysFromFirstLaunch: Int) {
        // Day counts without a key, such as 2 or 31, send nothing.
        val key = getDaysFromFirstLaunchKey(daysFromFirstLaunch) ?: return
        Analytics.trackEvent(key, userId)
    }

    private fun sendActionCount(userId: String?, count: Int) {
        // Counts without a key, such as 5 or 200, send nothing.
        val key = getActionCountKey(count) ?: return
        Analytics.trackEvent(key, userId)
    }

    companion object {

        private fun getDaysFromFirstLaunchKey(daysFromFirstLaunch: Int): String? {
             // The else branch returns null from the function rather than yielding a value for the
             // when.
             return when(daysFromFirstLaunch) {
                1 -> "sc0i25"
                3 -> "10xlsg"
                5 -> "huqfik"
                7 -> "ktlvgt"
                14 -> "m8t3a8"
                30 -> "9fpchr"
                else -> return null
            }
        }

        /**
         * Only 1, 10, 30, 50 and 100 map to a key.
         */
        private fun getActionCountKey(count: Int) : String? {
            return when (count) {
                1 -> "u1pydv"
                10-> "gwxh56"
                30 -> "9947s2"
                50 -> "6zvbpf"
                100-> "5er76j"
                else -> return null
            }
        }
    }
}
