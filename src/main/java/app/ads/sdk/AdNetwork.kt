/*
 * Maps each ad network to the ad providers it groups together.
 */
package app.ads.sdk

import app.ads2.AdProvider

/**
 * @property providers 広告プロバイダ一覧
 */
enum class AdNetwork(
    val providers: List<AdProvider>
) {
    OX(listOf(AdProvider.OX)),
    NETWORK(listOf(AdProvider.AD_MOB, AdProvider.AD_MOB_AMAZON));
}
