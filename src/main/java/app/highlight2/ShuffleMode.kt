/*
 * Three shuffle settings; only the constant names are defined, with no values or behaviour.
 */
package app.highlight2

enum class ShuffleMode {
    NONE,
    SHUFFLE,
    DUMMY_SHUFFLE
}
