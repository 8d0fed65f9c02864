package app.tracking

import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * Provides a convenience to track an event in any context of the application.
 */
class ActionEventTrackerProvider {

    /**
     * Creates a new tracker on every call, using the application instance as its context.
     */
    private fun getTracker(): ActionEventTracker {
        return ActionEventTracker.create(MelrotiaApplication.getInstance())
    }

    /**
     * provide a convenience to tracks given event.
     */
    fun track(event: ActionEvent) {
        getTracker().track(event)
    }

    fun trackActionCount(count: Int) {
        getTracker().trackActionCount(count)
    }
}
