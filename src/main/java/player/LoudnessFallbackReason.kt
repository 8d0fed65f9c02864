/*
 * Enum with one constant, FALLBACK_LOUDNESS_USED, naming a loudness fallback reason.
 */
package player

enum class LoudnessFallbackReason {
    FALLBACK_LOUDNESS_USED
}
