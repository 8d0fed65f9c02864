/*
 * Reads event-mode home settings from the first item of the event mode settings frame.
 * findEventModeSettings locates that item, and parseEventModeSettings checks the mode flag first,
 * returning null unless it marks event mode. It then reads each title, the logo URL and two groups
 * of pick-up and mylist link parameters through one shared resolver. Every read method looks up
 * one or a few columns and passes missing values on as null, so a partly filled item still yields
 * settings.
 */
package app.sybetix

import app.home.FrameKind
import app.home.columns.EventModeSettingsColumn
import app.home.columns.HomeFrame
import app.home.content.EventModeContentParams
import app.home.settings.EventModeSettings
import io.ContentFrame
import io.ContentItem
import bravano.track.BravanoItemResolver

class EventModeSettingsParser {
    fun parseEventModeSettings(item: ContentItem): EventModeSettings? {
        val finder = BravanoItemResolver(item.itemValues)

        // A DEFAULT mode gives no settings at all rather than an object whose fields are null.
        if (readMode(finder) != FrameKind.EVENT) {
            return null
        }

        // These two groups are never null themselves, since their readers always build an object;
        // only their fields can be null.
        val pickUpSmallContentParams = readPickUpSmallContentParams(finder)

        val twitterMylistContentParams = readTwitterMylistContentParams(finder)

        val rankingTitle = readRankingTitle(finder)

        val eventNewsTitle = readEventNewsTitle(finder)

        val eventContentTitle = readEventContentTitle(finder)

        val eventLogoImageUrl = readEventLogoImageUrl(finder)

        val pastEventTitle = readPastEventTitle(finder)

        val musicVideoTitle = readMusicVideoTitle(finder)

        return EventModeSettings(
            pickUpSmallEventModeContentParams = pickUpSmallContentParams,
            twitterMylistEventModeContentParams = twitterMylistContentParams,
            rankingTitle = rankingTitle,
            eventNewsTitle = eventNewsTitle,
            eventContentTitle = eventContentTitle,
            eventLogoImageUrl = eventLogoImageUrl,
            pastEventTitle = pastEventTitle,
            musicVideoTitle = musicVideoTitle
        )
    }

    fun readEventContentTitle(finder: BravanoItemResolver): String? {
        return finder.findText(EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_EVENT_CONTENT_TITLE.column)
    }

    /**
     * Keeps only the image entry's URL; a missing image column gives null.
     */
    fun readEventLogoImageUrl(finder: BravanoItemResolver): String? {
        return finder.findImage(EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_EVENT_LOGO.column)
            ?.url
    }

    fun readEventNewsTitle(finder: BravanoItemResolver): String? {
        return finder.findText(EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_EVENT_NEWS_TITLE.column)
    }

    /**
     * Only the exact text "1" selects EVENT; a missing column, "0", "true", " 1" or any other text
     * falls back to DEFAULT.
     */
    fun readMode(finder: BravanoItemResolver): FrameKind {
        val s = finder.findText(EventModeSettingsColumn.EVENT_MODE_SETTINGS_IS_EVENT_MODE.column)
        return if (s == "1") {
            FrameKind.EVENT
        } else {
            FrameKind.DEFAULT
        }
    }

    fun readMusicVideoTitle(finder: BravanoItemResolver): String? {
        return finder.findText(EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_MUSIC_VIDEO_TITLE.column)
    }

    fun readPastEventTitle(finder: BravanoItemResolver): String? {
        return finder.findText(EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_PAST_EVENT_TITLE.column)
    }

    /**
     * Always returns a params object, even when all four columns are missing, in which case every
     * field is null; the image and link contribute only their URLs.
     */
    fun readPickUpSmallContentParams(finder: BravanoItemResolver): EventModeContentParams {
        return EventModeContentParams(
            title = finder.findText(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_TITLE.column
            ),
            moreText = finder.findText(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_MORE_TEXT.column
            ),
            moreImageUrl = finder.findImage(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_MORE_IMAGE.column
            )
                ?.url,
            moreUrl = finder.findLink(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_MORE_LINK.column
            )
                ?.url
        )
    }

    fun readRankingTitle(finder: BravanoItemResolver): String? {
        return finder.findText(EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_RANKING_TITLE.column)
    }

    /**
     * Same shape as readPickUpSmallContentParams but over the mylist columns, so it too never
     * returns null and carries only URLs from the image and link.
     */
    fun readTwitterMylistContentParams(finder: BravanoItemResolver): EventModeContentParams {
        return EventModeContentParams(
            title = finder.findText(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTER_TITLE.column
            ),
            moreText = finder.findText(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTE_MORE_TEXT.column
            ),
            moreImageUrl = finder.findImage(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTE_MORE_IMAGE.column
            )
                ?.url,
            moreUrl = finder.findLink(
                EventModeSettingsColumn.EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTE_MORE_LINK.column
            )
                ?.url
        )
    }

    fun findEventModeSettings(frames: List<ContentFrame>): EventModeSettings? {
        // Only the first item of the first matching frame is parsed; no match, a null item list or
        // an empty one returns null before any mode check.
        val item = frames.firstOrNull { it.name == HomeFrame.EVENT_MODE_SETTINGS.frameName }
            ?.items?.firstOrNull() ?: return null
        return parseEventModeSettings(item)
    }

    companion object
}
