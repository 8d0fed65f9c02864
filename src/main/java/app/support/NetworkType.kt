/*
 * These are the three results of NetworkMonitor.getNetworkType, one for each branch.
 */
package app.support

enum class NetworkType {
    MOBILE, WIFI, OFFLINE
}
