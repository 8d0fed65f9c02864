/*
 * An Exception subclass with no message, cause or extra fields.
 */
package app.highlight2

class PlaybackException : Exception()
