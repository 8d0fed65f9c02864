/*
 * Builds HomeColorSettings from the home color settings frame. findColorSettings takes the first
 * item of the first frame with the matching name, and parseColorSettings wraps that item's values
 * in one resolver. readColorSettings then turns each of three color columns into an optional
 * parsed color.
 */
package app.sybetix

import app.home.columns.HomeColorColumn
import app.home.columns.HomeFrame
import app.home.settings.HomeColorSettings
import app.imageloader.ColorParser
import io.ContentFrame
import io.ContentItem
import bravano.track.BravanoItemResolver

class ColorSettingsParser {
    fun parseColorSettings(item: ContentItem): HomeColorSettings {
        val finder = BravanoItemResolver(item.itemValues)

        val labelColorSettings =
            readColorSettings(finder, HomeColorColumn.HOME_COLOR_SETTINGS_EVENT_LABEL_COLOR)

        val linkTextColorSettings =
            readColorSettings(finder, HomeColorColumn.HOME_COLOR_SETTINGS_EVENT_LINK_FONT_COLOR)

        val topBackgroundColorSettings = readColorSettings(
            finder,
            HomeColorColumn.HOME_COLOR_SETTINGS_EVENT_TOP_BACKGROUND_COLOR
        )

        return HomeColorSettings(
            labelColorSettings = labelColorSettings,
            linkTextColorSettings = linkTextColorSettings,
            topBackgroundColorSettings = topBackgroundColorSettings
        )
    }

    fun readColorSettings(
        finder: BravanoItemResolver,
        colorColumn: HomeColorColumn
    ): HomeColorSettings.ColorSettings {
        val linkTextLightColorCode = finder.findText(colorColumn.column)
        // A missing column text skips ColorParser entirely and leaves the color null.
        val labelTextLightColor = linkTextLightColorCode?.let {
            ColorParser.parseColor(linkTextLightColorCode)
        }
        return HomeColorSettings.ColorSettings(labelTextLightColor)
    }

    fun findColorSettings(frames: List<ContentFrame>): HomeColorSettings? {
        // Returns null when no frame matches, its items list is null or it has no items; later
        // frames and any further items are ignored.
        val item = frames.firstOrNull { it.name == HomeFrame.HOME_COLOR_SETTINGS.frameName }
            ?.items?.firstOrNull() ?: return null
        return parseColorSettings(item)
    }
}
