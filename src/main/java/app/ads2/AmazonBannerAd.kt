/*
 * Amazon banner keeping only ids and URLs; provider always AD_MOB_AMAZON.
 */
package app.ads2

class AmazonBannerAd(
    val bannerId: Int,
    val zoneId: Int,
    override val impTrackUrls: List<String>
) : BannerAd {

    override val corporateCode: AdProvider
        get() = AdProvider.AD_MOB_AMAZON
}
