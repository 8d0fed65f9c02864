package content

/**
 * A value that has arrived, so that a screen tells "nothing received yet" (null) apart from a
 * received value.
 */
data class Optional<out T>(val value: T)
