/*
 * Mute categories, where code is the value MuteApi sends as the type query parameter.
 */
package app.mute3

enum class MuteType constructor(val code: String) {
    USER("user"), CHANNEL("channel");
}
