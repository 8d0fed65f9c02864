/*
 * Banner that also carries media format, file name and redirector.
 */
package app.ads2

interface ImageBannerAd : BannerAd {
    val contentType: MediaFormat

    val filename: String?

    val redirector: String?
}
