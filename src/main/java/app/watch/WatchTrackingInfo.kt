package app.watch

/**
 * The client identifiers of a watch answer; WatchIdentifiers implements it.
 */
interface WatchTrackingInfo
