/*
 * Sends screen views and custom events to Firebase Analytics. initialize must run first, because
 * it stores the context that both logging methods need; until then they silently do nothing.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import app.ui.util.ContextRef
import com.google.firebase.analytics.FirebaseAnalytics
import commonutil.Logger
import user.UserProfile

object AnalyticsTracker {
    private val TAG = AnalyticsTracker::class.java.simpleName
    private var contextHolder: ContextRef? = null

    fun initialize(context: Context, userProfile: UserProfile?) {
        // A null profile passes null as the user id.
        FirebaseAnalytics.getInstance(context).setUserId(userProfile?.userId)
        contextHolder = ContextRef(context)
    }

    fun logScreen(screen: Screen) {
        contextHolder?.getContext()?.run {
            FirebaseAnalytics.getInstance(this).logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                Bundle().apply {
                    putString(FirebaseAnalytics.Param.SCREEN_NAME, screen.name)
                }
            )
            Logger.logDebug(TAG, "log screen. name: ${screen.name}")
        }
    }

    fun logEvent(actionEvent: AnalyticsEvent) {
        // Every event goes under the single event name custom_event, with category, action and
        // label as ev_ parameters; unlike logScreen, nothing is written to the debug log.
        contextHolder?.getContext()?.apply {
            FirebaseAnalytics.getInstance(this).logEvent(
                "custom_event",
                Bundle().apply {
                    putString("ev_category", actionEvent.category)
                    putString("ev_action", actionEvent.action)
                    putString("ev_label", actionEvent.label)
                }
            )
        }
    }
}
