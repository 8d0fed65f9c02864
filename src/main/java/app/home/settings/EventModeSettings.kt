/*
 * Holds the event-mode texts, logo URL and two link-parameter groups for the home screen, each
 * nullable when its column is absent.
 */
package app.home.settings

import app.home.content.EventModeContentParams

data class EventModeSettings(
    val pickUpSmallEventModeContentParams: EventModeContentParams?,
    val twitterMylistEventModeContentParams: EventModeContentParams?,
    val rankingTitle: String?,
    val eventNewsTitle: String?,
    val eventContentTitle: String?,
    val eventLogoImageUrl: String?,
    val pastEventTitle: String?,
    val musicVideoTitle: String?
)
