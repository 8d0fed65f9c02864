/*
 * Loads the ranking settings with a request that takes no session and maps the response into a
 * list of RankingSetting entries, wrapping API failures in RankingSettingException.
 */
package app.ranking

import api.ClientContext
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.melrotia.MelroTiaRankingClient
import ranking3.RankingSetting
import ranking3.RankingSettingMapper

class RankingSettingService(val clientContext: ClientContext) {

    // Fetches the ranking settings and maps them to RankingSetting entries.
    suspend fun getRankingSetting(): List<RankingSetting> {
        try {
            val response = ApiRequestExecutor.request({
                MelroTiaRankingClient(clientContext).fetchRankingSettings()
            })
            return RankingSettingMapper.toAllRankingSettings(response)
        } catch (e: ApiException) {
            val errorCode = e.errorCode

            // Every ApiException, whatever its code, becomes reason GENERAL with the original kept
            // as cause; mapper or other exceptions pass through unwrapped.
            throw RankingSettingException(RankingSettingException.RankingSettingErrorReason.GENERAL, e)
        }
    }

    class RankingSettingException(
        val reason: RankingSettingErrorReason,
        cause: Throwable?
    ) : Exception(cause) {

        enum class RankingSettingErrorReason {
            GENERAL,
        }
    }
}
