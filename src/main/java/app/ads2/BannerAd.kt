/*
 * Shared view of every banner: its provider and impression tracking URLs.
 */
package app.ads2

interface BannerAd {
    val corporateCode: AdProvider

    val impTrackUrls: List<String>
}
