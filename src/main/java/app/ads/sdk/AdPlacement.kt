package app.ads.sdk

/**
 * 広告の掲載位置
 *
 * @property zoneId 広告配信APIのゾーンID
 * @property network 配信ネットワーク
 * @property displayType 表示サイズ
 * @property slotId Amazon(APS)のスロットID
 * @property adUnitId AdMobの広告ユニットID。NETWORK以外ではnull
 */
enum class AdPlacement(
    val zoneId: Int,
    val network: AdNetwork,
    val displayType: AdSize,
    val slotId: String,
    val adUnitId: String?
) {
    HOME_IN_FEED(776, AdNetwork.NETWORK, AdSize.W320_H180, "home_in_feed", ADMOB_BANNER_UNIT_ID),
    LIBRARY_TOP_FOOTER(780, AdNetwork.NETWORK, AdSize.W300_H250, "library_top_footer", ADMOB_BANNER_UNIT_ID),
    PLAYLIST_DETAIL_IN_LIST(784, AdNetwork.NETWORK, AdSize.W300_H250, "playlist_detail_in_list", ADMOB_BANNER_UNIT_ID),
    SEARCH_RESULT_IN_LIST(788, AdNetwork.OX, AdSize.W300_H250, "search_result_in_list", null);
}

/** Google's published sample banner unit: it serves test ads only. */
private const val ADMOB_BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"
