package watch.accessright

/**
 * One requested output of an HLS access right: a single track id, or a key and value pair.
 */
sealed class WatchOutput {
    data class WatchOutputSimple(val value: String) : WatchOutput()
    data class WatchOutputKeyed(val key: String, val value: String) : WatchOutput()
}
