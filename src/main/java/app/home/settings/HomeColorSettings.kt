/*
 * Groups three color settings, each keeping only an optional light-mode color as an Int.
 */
package app.home.settings

data class HomeColorSettings(
    val labelColorSettings: ColorSettings,
    val linkTextColorSettings: ColorSettings,
    val topBackgroundColorSettings: ColorSettings
) {
    data class ColorSettings(val lightModeColor: Int?)
}
