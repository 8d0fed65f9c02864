/*
 * Status of one API category in the maintenance response, read by Moshi through the @Json names.
 */
package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json
import com.squareup.moshi.adapters.EnumJsonAdapter

/**
 * APIカテゴリごとの稼働状況
 */
enum class MaintenanceStatus {

    /**
     * 稼働中
     */
    @Json(name = "Running")
    RUNNING,

    /**
     * 内部からの接続のみ許可
     */
    @Json(name = "OnlyInternal")
    ONLY_INTERNAL,

    /**
     * メンテナンス中
     */
    @Json(name = "UnderMaintenance")
    UNDER_MAINTENANCE,

    /**
     * 未定義の値のとき
     */
    UNKNOWN;

    companion object {
        /**
         * Once added to Moshi, a status outside the three names decodes to UNKNOWN instead of
         * failing.
         */
        val jsonAdapter: EnumJsonAdapter<MaintenanceStatus> = EnumJsonAdapter.create(MaintenanceStatus::class.java)
                .withUnknownFallback(UNKNOWN)
    }
}
