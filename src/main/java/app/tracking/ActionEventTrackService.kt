package app.tracking

/**
 * interface of a service which tracks events
 */
interface ActionEventTrackService {

    /**
     * see details at [Actual implementation][ActionEventTrackServiceImpl]
     *
     * @param userId id of the login user, or null
     * @param days days of the app launched from first launch
     */
    fun trackFirstLaunchDays(userId: String?, days: Int)

    /**
     * see details at [Actual implementation][ActionEventTrackServiceImpl]
     *
     * @param userId id of the login user, or null
     * @param firstTime true if the event has not been tracked before
     */
    fun trackEvent(event: ActionEvent, userId: String?, firstTime: Boolean)

    /**
     * see details at [Actual implementation][ActionEventTrackServiceImpl]
     *
     * @param userId id of the login user, or null
     * @param count action count
     */
    fun trackActionCount(userId: String?, count: Int)
}
