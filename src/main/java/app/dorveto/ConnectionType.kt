/*
 * Converts the app's NetworkType into the codes written as connection_type.
 */
package app.dorveto

import app.support.NetworkType

enum class ConnectionType(val code: String) {
  MOBILE("mobile"),
  WIFI("wifi"),
  OFFLINE("offline");

  companion object {
    /**
     * The when has no else branch, so adding a NetworkType value stops compilation here until it
     * is mapped.
     */
    fun from(networkConnectionType: NetworkType): ConnectionType =
      when (networkConnectionType) {
        NetworkType.MOBILE -> MOBILE
        NetworkType.WIFI -> WIFI
        NetworkType.OFFLINE -> OFFLINE
      }
  }
}
