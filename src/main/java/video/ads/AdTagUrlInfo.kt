package video.ads

/**
 * 広告タグURL
 */
data class AdTagUrlInfo(
    /**
     * 広告タグのURL
     */
    val adTagUrl: String,

    /**
     * 広告リクエストのヘッダーで送受信するトークン
     */
    val adsVusToken: String?
)
