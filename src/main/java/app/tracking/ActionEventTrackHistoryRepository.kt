package app.tracking

import timestamp.Timestamp

/**
 * Tracks history of tracked events.
 */
interface ActionEventTrackHistoryRepository {

    /**
     * marks given [ActionEvent] as tracked.
     */
    fun markTracked(event: ActionEvent)

    /**
     * @return nullable [Timestamp] of last tracked time.
     */
    fun getLastTrackedTime(): Timestamp?

    /**
     * @return true if given [ActionEvent] is marked as tracked.
     */
    fun isTracked(event: ActionEvent): Boolean

    /**
     * sets last tracked time.
     */
    fun setLastTrackedTime(timePoint: Timestamp)
}
