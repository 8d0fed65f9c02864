/*
 * Sorts the device's connection into offline, Wi-Fi or mobile by reading the capabilities of every
 * network the ConnectivityManager knows. Offline means no network has the internet capability.
 * Wi-Fi needs a Wi-Fi network that is both internet-capable and validated. Every other connected
 * case counts as mobile, so an unvalidated Wi-Fi network is reported as MOBILE.
 */
package app.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkMonitor {

    /**
     * @param context [Context]
     * @return ネットワークタイプ
     */
    fun getNetworkType(context: Context): NetworkType {
        return when {
            // Checked first, so WIFI and MOBILE both imply that at least one internet-capable
            // network exists.
            !hasValidNetwork(context) -> NetworkType.OFFLINE
            isWifiConnected(context) -> NetworkType.WIFI
            else -> NetworkType.MOBILE
        }
    }

    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager
            .allNetworks
            .mapNotNull { network -> connectivityManager.getNetworkCapabilities(network) }
            .filter { networkCapabilities ->
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            .any { networkCapabilities ->
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            }
    }

    fun hasValidNetwork(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager
            .allNetworks
            .mapNotNull { network -> connectivityManager.getNetworkCapabilities(network) }
            .filter { networkCapabilities ->
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
            .isNotEmpty()
    }

}
