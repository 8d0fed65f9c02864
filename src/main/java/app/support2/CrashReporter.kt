/*
 * Forwards logs and exceptions to Firebase Crashlytics, but only after setUser has stored the
 * user's ID and premium flag and turned reporting on; until then log and recordException do
 * nothing.
 */
package app.support2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import user.UserProfile

object CrashReporter {
    private var enabled = false

    fun log(message: String) {
        if (!enabled) return

        try {
            // An IllegalStateException from Crashlytics is swallowed here, so it does not reach
            // the caller.
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: IllegalStateException) {
            // 例外は無視する
        }
    }

    fun recordException(throwable: Throwable) {
        if (!enabled) return

        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun setUser(nicoUserInfo: UserProfile) {
        val instance = FirebaseCrashlytics.getInstance()
        instance.setUserId(nicoUserInfo.userId)
        instance.setCustomKey(UserProperty.IS_PREMIUM.code, nicoUserInfo.isPremium)
        enabled = true
    }
}
