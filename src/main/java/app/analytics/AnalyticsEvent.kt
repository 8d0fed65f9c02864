/*
 * Fixed analytics events, each a singleton with an action and label that AnalyticsTracker.logEvent
 * sends as one custom event.
 */
package app.analytics

/**
 * Every event defaults to category "melrotia".
 */
sealed class AnalyticsEvent(
    val category: String = "melrotia",
    val action: String,
    val label: String,
) {
    companion object

    object ReviewAlertEvent : AnalyticsEvent(
        action = "req",
        label = "storereview_alert"
    )

    object ReviewAlertPlayEvent : AnalyticsEvent(
        action = "req",
        label = "storereview_alert_startplay"
    )
}
