/*
 * Enumerates the settings columns of one frame as HomeColumn values, each a key with its
 * FrameColumn.ColumnType. Of the fifteen columns, ten are TEXT, three are IMAGE and two are LINK.
 * The isEventMode flag is a TEXT column too, so it arrives as a string and not as a number.
 */
package app.home.columns

import io.FrameColumn

enum class EventModeSettingsColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    EVENT_MODE_SETTINGS_IS_EVENT_MODE(
        key = "isEventMode",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    /**
     * The next four keys form one group under the homePickupSmall prefix: a title, then the
     * more-text, more-image and more-link columns, in that order.
     */
    EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_TITLE(
        key = "homePickupSmallTitle",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_MORE_TEXT(
        key = "homePickupSmallMoreText",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_MORE_IMAGE(
        key = "homePickupSmallMoreImage",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    EVENT_MODE_SETTINGS_HOME_PICKUP_SMALL_MORE_LINK(
        key = "homePickupSmallMoreLink",
        columnType = FrameColumn.ColumnType.LINK
    ),
    /**
     * The next four repeat the same title, more-text, more-image and more-link group under the
     * homeMylist prefix, with the same three types.
     */
    EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTER_TITLE(
        key = "homeMylistTwitterTitle",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTE_MORE_TEXT(
        key = "homeMylistTwitterMoreText",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTE_MORE_IMAGE(
        key = "homeMylistTwitterMoreImage",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    EVENT_MODE_SETTINGS_HOME_MYLIST_TWITTE_MORE_LINK(
        key = "homeMylistTwitterMoreLink",
        columnType = FrameColumn.ColumnType.LINK
    ),
    /**
     * The remaining columns each hold one section title as TEXT, except homeEventLogo, which is
     * IMAGE.
     */
    EVENT_MODE_SETTINGS_HOME_RANKING_TITLE(
        key = "homeRankingTitle",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_EVENT_NEWS_TITLE(
        key = "homeEventNewsTitle",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_EVENT_CONTENT_TITLE(
        key = "homeEventContentTitle",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_EVENT_LOGO(
        key = "homeEventLogo",
        columnType = FrameColumn.ColumnType.IMAGE
    ),
    EVENT_MODE_SETTINGS_HOME_PAST_EVENT_TITLE(
        key = "homePastEventTitle",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    EVENT_MODE_SETTINGS_HOME_MUSIC_VIDEO_TITLE(
        key = "homeMusicVideoTitle",
        columnType = FrameColumn.ColumnType.TEXT
    );
}
