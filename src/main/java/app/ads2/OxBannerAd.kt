/*
 * The only banner that keeps every parsed field; it reports OX as its provider and returns
 * bannerContentType as its contentType.
 */
package app.ads2

class OxBannerAd(
    val bannerId: Int,
    val bannerContentType: MediaFormat,
    override val filename: String?,
    override val redirector: String?,
    val width: Int,
    val height: Int,
    val zoneId: Int,
    override val impTrackUrls: List<String>
) : ImageBannerAd {

    override val corporateCode: AdProvider
        get() = AdProvider.OX

    override val contentType: MediaFormat
        get() = bannerContentType
}
