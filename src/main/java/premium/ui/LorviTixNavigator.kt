/*
 * Starts the premium registration screen from an Activity, after first tracking a TAP_PREMIUM_LEAD
 * action event.
 */
package premium.ui

import android.app.Activity
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import jp.solveren.melrotia.ui.premium.AlvaFenActivity

class LorviTixNavigator {

    companion object {
        fun openRegistration(activity: Activity) {
            ActionEventTrackerProvider().track(ActionEvent.TAP_PREMIUM_LEAD)
            AlvaFenActivity.start(activity)
        }
    }
}
