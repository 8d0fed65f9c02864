/*
 * Sets up the Adjust SDK for the whole application and sends events to it. initialize builds a
 * production AdjustConfig, starts the SDK with Adjust.onCreate and registers a lifecycle tracker;
 * trackEvent relies on the SDK having been started this way. trackEvent sends one event token,
 * adding the user id as a callback parameter only when one is given.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import commonutil.Logger

class Analytics {
    /**
     * Only the resume and pause callbacks act, so Adjust follows whichever activity comes to or
     * leaves the foreground.
     */
    private class ActivityLifecycleTracker: Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }
        override fun onActivityStarted(activity: Activity) {
        }
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }
        override fun onActivityPaused(activity: Activity) {
             Adjust.onPause()
        }
        override fun onActivityStopped(activity: Activity) {
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }
        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    companion object {
        private val TAG = Analytics::class.java.simpleName

        fun initialize(application: Application) {
            val adjustConfig = AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
            adjustConfig.setLogLevel(LogLevel.VERBOSE)
            // Lets the SDK keep sending queued data while the app is in the background.
            adjustConfig.setSendInBackground(true)
            Adjust.onCreate(adjustConfig)
            application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        }

        fun trackEvent(eventToken: String, userId: String?) {
            val adjustEvent = AdjustEvent(eventToken)
            // A null userId sends the event without a user_id parameter.
            userId?.let {
                adjustEvent.addCallbackParameter("user_id", userId)
            }
            Adjust.trackEvent(adjustEvent)
            // Only the token is logged, not the user id.
            Logger.logDebug(TAG, "track Adjust: eventToken = $eventToken")
        }
    }
}
