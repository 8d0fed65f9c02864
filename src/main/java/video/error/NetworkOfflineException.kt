package video.error

/**
 * Thrown when playback needs the network and the device has none.
 */
class NetworkOfflineException : Exception()
