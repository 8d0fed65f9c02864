/*
 * Sealed, Serializable set of screens a deep link can open, as produced by DeepLinkParser. Data
 * classes carry the ids or play source parsed from the link, and objects stand for targets needing
 * no parameters.
 */
package deeplink

import app.highlight2.PlaySource
import java.io.Serializable
import search.SearchConfig

sealed class DeepLinkTarget: Serializable {

    /**
     * obvilixParams stays null unless the link carries obvilix_params.
     */
    data class Play(val playSource: PlaySource, val obvilixParams: String? = null): DeepLinkTarget()

    data class MylistDetail(val mylistId: Long): DeepLinkTarget()

    data class SearchResult(val word: String, val searchConfig: SearchConfig): DeepLinkTarget()

    /**
     * A null target comes from a ranking link without a numeric itemId.
     */
    data class Ranking(val target: RankingTarget? = null): DeepLinkTarget()

    object Home : DeepLinkTarget()

    data class Live(val liveId: String): DeepLinkTarget()

    object Melririo: DeepLinkTarget()

    object Library: DeepLinkTarget()

    data class User(val userId: Long): DeepLinkTarget()

    object CacheSetting : DeepLinkTarget()

    object History: DeepLinkTarget()

    object SearchTop: DeepLinkTarget()

    object LorriTro: DeepLinkTarget()

    object AccountSetting: DeepLinkTarget()

    object PremiumLanding: DeepLinkTarget()

    object RegisterMailAddressComplete: DeepLinkTarget()
}
