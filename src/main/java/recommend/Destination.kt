/*
 * Destinations are screens named by a uri string, which the display log sends.
 */
package recommend

sealed class Destination(val uri: String)
