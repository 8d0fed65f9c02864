package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json

/**
 * メンテナンス状況のレスポンス
 */
data class MaintenanceResponse(
        @Json(name = "service_statuses") val serviceStatuses: List<ServiceStatus>
) {

    /**
     * APIカテゴリの稼働状況
     */
    data class ServiceStatus(
            @Json(name = "api_category_name") val apiCategoryName: ApiCategoryName,
            @Json(name = "status") val status: MaintenanceStatus
    )
}
