/*
 * Turns the parsed fields of one ad into a concrete BannerAd chosen by provider. OX gets an
 * OxBannerAd that keeps every field. AD_MOB and AD_MOB_AMAZON get classes that keep only the
 * banner id, zone id and impression URLs, so content type, file name, redirector and size are
 * dropped for them. UNKNOWN ends in a JSONException.
 */
package app.ads2

import org.json.JSONException

object AdFactory {

    fun create(
        bannerId: Int,
        inAppAdContentType: MediaFormat,
        fileName: String?,
        corporateCode: AdProvider,
        redirector: String?,
        width: Int,
        height: Int,
        zoneId: Int,
        impTrackUrls: List<String>
    ): BannerAd {
        // This when has no else branch, so it must cover every AdProvider value, and a new value
        // needs its own branch here.
        return when (corporateCode) {
            AdProvider.OX -> {
                OxBannerAd(
                    bannerId,
                    inAppAdContentType,
                    fileName,
                    redirector,
                    width,
                    height,
                    zoneId,
                    impTrackUrls
                )
            }

            AdProvider.AD_MOB -> {
                AdMobBannerAd(
                    bannerId,
                    zoneId,
                    impTrackUrls
                )
            }

            AdProvider.AD_MOB_AMAZON -> {
                AmazonBannerAd(
                    bannerId,
                    zoneId,
                    impTrackUrls
                )
            }

            // UNKNOWN has no banner class; AdJsonParser reports this as its parse error.
            AdProvider.UNKNOWN -> throw JSONException("corporate code: unknown")
        }
    }

}
