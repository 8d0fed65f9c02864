package provider.util

/**
 * Marker interface with no members, so any object can serve as one.
 */
interface Sentinel {
    // Shared instance with no behaviour of its own.
    object Empty : Sentinel
}
