/*
 * Two frame kinds, each paired with the string value it is identified by.
 */
package app.home

enum class FrameKind(val value: String) {
    DEFAULT("0"),
    EVENT("1"),
    ;

}
