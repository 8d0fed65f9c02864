/*
 * Holds the context of one playback: the nicosid, where it was started, the screen, play mode,
 * network, cache state, start reason, delivery type and an optional error text. toJson writes each
 * field as a snake_case key, and enum fields are written by their code strings. Equality and
 * hashing cover all nine fields.
 */
package app.dorveto

import org.json.JSONObject

class AdditionalParameters(
  val nicosid: String,

  val viewingSource: ViewingSource,

  val displayMode: DisplayMode,

  val playMode: PlayMode,

  val connectionType: ConnectionType,

  val playType: PlayType?,

  val startReasonType: StartReasonType,

  val deliveryType: DeliveryType?,

  val errorDescription: String? = null
) {
  /**
   * Nullable fields are left out rather than written as null. For example, with playType null and
   * deliveryType DMC, the object has no "play_type" key but has "___delivery_type": "dmc".
   */
  fun toJson() =
    JSONObject().apply {
      put("nicosid", nicosid)
      put("viewing_source", viewingSource.code)
      // Openlist(42) writes viewing_source "openlist" and viewing_source_detail "42", while Direct
      // writes only "direct".
      viewingSource.detail?.also {
        put("viewing_source_detail", it)
      }
      put("display_mode", displayMode.code)
      put("play_mode", playMode.code)
      put("connection_type", connectionType.code)
      playType?.also {
        put("play_type", it.code)
      }
      put("start_reason", startReasonType.code)
      deliveryType?.also {
        // The key has three leading underscores, and readers of the JSON must match it exactly.
        put("___delivery_type", it.code)
      }
      errorDescription?.also {
        put("error_description", it)
      }
    }

    /**
     * Enum fields compare by identity. Data-class ViewingSource subclasses compare by value, and
     * object sources compare by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalParameters) return false

        if (nicosid != other.nicosid) return false
        if (viewingSource != other.viewingSource) return false
        if (displayMode != other.displayMode) return false
        if (playMode != other.playMode) return false
        if (connectionType != other.connectionType) return false
        if (playType != other.playType) return false
        if (startReasonType != other.startReasonType) return false
        if (deliveryType != other.deliveryType) return false
        if (errorDescription != other.errorDescription) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal instances hash alike. Each null field adds 0 before
     * the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = nicosid.hashCode()
        result = 31 * result + viewingSource.hashCode()
        result = 31 * result + displayMode.hashCode()
        result = 31 * result + playMode.hashCode()
        result = 31 * result + connectionType.hashCode()
        result = 31 * result + (playType?.hashCode() ?: 0)
        result = 31 * result + startReasonType.hashCode()
        result = 31 * result + (deliveryType?.hashCode() ?: 0)
        result = 31 * result + (errorDescription?.hashCode() ?: 0)
        return result
    }

    /**
     * The label is DorveToAdditionalParams, not the class name, so search logs for that label.
     */
    override fun toString(): String {
      // Each field prints through its own toString, so enums show constant names, not their code
      // values.
      return "DorveToAdditionalParams(" +
        "nicosid=$nicosid, " +
        "viewingSource=$viewingSource, " +
        "displayMode=$displayMode, " +
        "playMode=$playMode, " +
        "connectionType=$connectionType, " +
        "playType=$playType, " +
        "startReasonType=$startReasonType, " +
        "deliveryType=$deliveryType, " +
        "errorDescription=$errorDescription" +
        ")"
    }
}
