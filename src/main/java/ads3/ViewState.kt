/*
 * Serializable sealed set of screen states: five singleton objects carry no data, and only
 * InfoLoaded holds a JaltaVoInfo.
 */
package ads3

import java.io.Serializable

sealed class ViewState : Serializable {
  object Idle : ViewState()

  object Loading : ViewState()

  class InfoLoaded internal constructor(val info: JaltaVoInfo) :
    ViewState() {
    /**
     * Two InfoLoaded values are equal exactly when their info values are equal, which matches
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is InfoLoaded) return false
      if (info != other.info) return false
      return true
    }

    override fun hashCode(): Int {
      return info.hashCode()
    }

    override fun toString(): String {
      return "InfoLoaded(info=$info)"
    }
  }

  object Failed : ViewState()

  object Ended : ViewState()

  object Empty : ViewState()
}
