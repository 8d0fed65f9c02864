/*
 * Names the Crashlytics custom keys that CrashReporter sets for a user.
 */
package app.support2

enum class UserProperty(val code: String) {
    IS_PREMIUM("isPremium"),
}
