/*
 * Coordinates analytics tracking: it reads the logged-in user id, checks stored history to decide
 * first-time and daily sends, and hands the actual sending to the service. For a single action it
 * asks whether the event was seen before, sends it, then marks it. As a result, only the first
 * call per event carries firstTime = true. The daily foreground path sends the days elapsed since
 * first launch. It skips when the clock is behind stored times or when daysBetween reports zero
 * since the last send.
 */
package app.tracking

import android.content.Context
import app.ralvezo.AppActionHistoryRepository
import app.ralvezo.AppActionHistoryStore
import app.premiumuser.LoginUserPreferences
import app.support.DateUtils
import commonutil.Logger
import commonutil.TimePointUtils

internal class ActionEventTracker(
        private val actionEventTrackService: ActionEventTrackService,
        private val actionEventTrackHistoryRepository: ActionEventTrackHistoryRepository,
        private val appActionHistoryRepository: AppActionHistoryRepository,
        private val loginUserRepository: LoginUserPreferences) {

    fun track(event: ActionEvent) {
        // A null userId, meaning no stored user info, is passed on unchanged.
        val userId = loginUserRepository.userInfo?.userId
        val isTracked = actionEventTrackHistoryRepository.isTracked(event)
        actionEventTrackService.trackEvent(event, userId = userId, firstTime = !isTracked)
        // Marking comes after sending. If trackEvent throws, the event stays unmarked and the next
        // call is again treated as first-time.
        actionEventTrackHistoryRepository.markTracked(event)
    }

    fun trackDailyForeground() {
        val userId = loginUserRepository.userInfo?.userId
        val lastForegroundEventTrackedTime = actionEventTrackHistoryRepository.getLastTrackedTime()
        val currentTime = TimePointUtils.now()

        val firstLaunchTime = appActionHistoryRepository.getFirstLaunchTime()
        if (firstLaunchTime == null) {
            Logger.logDebug(TAG, "firstLaunchDate not saved")
            return
        }
        // None of these early returns updates lastTrackedTime, so a later call simply tries again.
        if (firstLaunchTime.isAfter(currentTime)) {
            Logger.logDebug(TAG, "device current time is before firstLaunchDate")
            return
        }

        if (lastForegroundEventTrackedTime != null) {
            if (lastForegroundEventTrackedTime.isAfter(currentTime)) {
                Logger.logDebug(TAG, "device current date is before lastForegroundEventTrackedDate")
                return
            }

            val trackedInterval =
                    DateUtils.DayCalculator.daysBetween(lastForegroundEventTrackedTime, currentTime)
            if (trackedInterval == 0) {
                Logger.logDebug(TAG, "already tracked today")
                return
            }
        }

        // The service emits only for 1, 3, 5, 7, 14 or 30 days and silently drops other counts.
        // For example, 2 days sends nothing, yet lastTrackedTime is still advanced below, so at
        // most one attempt is made per day.
        val days = DateUtils.DayCalculator.daysBetween(firstLaunchTime, currentTime)
        Logger.logDebug(TAG, "elapsedDays = $days")
        actionEventTrackService.trackFirstLaunchDays(userId, days = days)
        actionEventTrackHistoryRepository.setLastTrackedTime(currentTime)
    }

    fun trackActionCount(count: Int) {
        val userId = loginUserRepository.userInfo?.userId
        // Counting is left to the caller. The service emits only when this value is 1, 10, 30, 50
        // or 100.
        actionEventTrackService.trackActionCount(userId, count = count)
    }

    companion object {

        private val TAG = ActionEventTracker::class.java.simpleName

        /**
         * @return instance of [ActionEventTracker] with default dependency
         */
        fun create(context: Context): ActionEventTracker {
            // Each call builds a fresh service, preference-backed repositories and login
            // preferences; no instance is cached here.
            return ActionEventTracker(
                    actionEventTrackService = ActionEventTrackServiceImpl(),
                    actionEventTrackHistoryRepository = ActionEventTrackHistory(context),
                    appActionHistoryRepository = AppActionHistoryStore(context),
                    loginUserRepository = LoginUserPreferences(context)
            )
        }
    }
}
