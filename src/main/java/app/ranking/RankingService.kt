/*
 * Fetches one page of a game's ranking over a session-bound request and rethrows any ApiException
 * as a RankingException with reason GENERAL, keeping the original as its cause.
 */
package app.ranking

import api.ClientContext
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.melrotia.MelroTiaRanking
import app.melrotia.MelroTiaRankingClient

class RankingService(val clientContext: ClientContext) {
    @Throws(RankingException::class)
    suspend fun getRanking(gameId: Int, startNo: Int, limit: Int): MelroTiaRanking {
        try {
            // ApiRequestExecutor supplies the session, the client result is returned as is, and
            // exceptions other than ApiException propagate unwrapped.
            return ApiRequestExecutor.requestWithSession { session ->
                MelroTiaRankingClient(clientContext).fetchRanking(session, gameId, startNo, limit)
            }
        } catch (e: ApiException) {
            val errorCode = e.errorCode
            throw RankingException(RankingException.RankingErrorReason.GENERAL, e)
        }
    }

    class RankingException(val reason: RankingErrorReason, cause: Throwable?) :
        Exception(cause) {
        enum class RankingErrorReason {
            GENERAL,
        }
    }

    companion object {
    }
}
