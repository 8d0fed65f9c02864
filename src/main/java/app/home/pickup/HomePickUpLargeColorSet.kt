/*
 * Pairs the optional background and label color settings for one large pick-up item.
 */
package app.home.pickup

import app.home.settings.HomeColorSettings

data class HomePickUpLargeColorSet(
    val backgroundColorSet: HomeColorSettings.ColorSettings?,
    val labelColorSet: HomeColorSettings.ColorSettings?
)
