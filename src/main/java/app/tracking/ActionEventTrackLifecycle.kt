/*
 * Relays app lifecycle callbacks to the two listening-time singletons, always calling
 * ListeningTimer first and ListeningTimeTracker second. Start saves the listening time, stop
 * starts listening, and pause stops listening.
 */
package app.tracking

import app.jaltavo.ListeningTimer

object ActionEventTrackLifecycle {

    fun onAppStart() {
        ListeningTimer.getInstance().saveListeningTime()
        app.jaltavo.ListeningTimeTracker.getInstance().saveListeningTime()
    }

    fun onAppStop() {
        ListeningTimer.getInstance().startListening()
        app.jaltavo.ListeningTimeTracker.getInstance().startListening()
    }

    fun onAppPause() {
        ListeningTimer.getInstance().stopListening()
        app.jaltavo.ListeningTimeTracker.getInstance().stopListening()
    }
}
