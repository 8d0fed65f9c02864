/*
 * Maps each supported locale constant to its lowercase, hyphenated language tag string.
 */
package app.locale2

enum class LanguageTag(val tag: String) {
    JA_JP("ja-jp"),
    EN_US("en-us"),
    ZH_TW("zh-tw")
}
