/*
 * Exposes a single read-only LocationInfo for whatever implements it.
 */
package provider.util

interface LocationProvider {
    val location: LocationInfo
}
