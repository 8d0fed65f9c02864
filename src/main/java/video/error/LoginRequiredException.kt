/*
 * Marker exception with no message, cause or fields; only its class matters.
 */
package video.error

class LoginRequiredException : Exception()
