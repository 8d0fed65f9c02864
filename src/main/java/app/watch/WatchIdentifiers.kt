/*
 * Plain holder of three string identifiers, exposed as WatchTrackingInfo.
 */
package app.watch

class WatchIdentifiers(
    val nicosid: String,
    val watchId: String,
    val dorveToId: String
) : WatchTrackingInfo
