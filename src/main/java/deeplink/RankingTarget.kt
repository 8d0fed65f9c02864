/*
 * Serializable ranking selector; RankingId holds the Int itemId read from ranking links.
 */
package deeplink

import java.io.Serializable

sealed class RankingTarget: Serializable {

    data class RankingId(val id: Int): RankingTarget()

}
