package jp.co.lanvavex.android.billinggates.api

import jp.co.lanvavex.android.billinggates.model.MaintenanceResponse
import jp.co.lanvavex.android.billinggates.model.ObfuscatedAccountId
import jp.co.lanvavex.android.billinggates.model.OudonResponse
import jp.co.lanvavex.android.billinggates.model.SubscribeRequest
import jp.co.lanvavex.android.billinggates.model.SubscriptionListResponse
import jp.co.lanvavex.android.billinggates.model.SubscriptionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface OudonService {

    /**
     * Posts the request body; restore below takes the same body type and returns the same response
     * type.
     */
    @POST("/google-play/my/subscriptions")
    suspend fun subscribe(
            @Header("X-Evnotec-User-Session-Secure") userSessionSecure: String?,
            @Header("X-Evnotec-User-Session") userSession: String?,
            @Body subscribeRequest: SubscribeRequest,
    ): Response<OudonResponse<SubscriptionResponse>>

    @POST("/google-play/my/subscriptions/restore")
    suspend fun restore(
            @Header("X-Evnotec-User-Session-Secure") userSessionSecure: String?,
            @Header("X-Evnotec-User-Session") userSession: String?,
            @Body subscribeRequest: SubscribeRequest,
    ): Response<OudonResponse<SubscriptionResponse>>

    /**
     * limit and offset default to null, so they are left off the URL unless the caller passes
     * them.
     */
    @GET("/google-play/my/subscriptions")
    suspend fun getSubscriptions(
            @Header("X-Evnotec-User-Session-Secure") userSessionSecure: String?,
            @Header("X-Evnotec-User-Session") userSession: String?,
            @Query("limit") limit: Int? = null,
            @Query("offset") offset: Int? = null,
    ): Response<OudonResponse<SubscriptionListResponse>>

    /**
     * There are no defaults here, so callers must pass all five arguments, and each null one is
     * dropped from the query.
     */
    @GET("/google-play/subscriptions")
    suspend fun getSubscriptionsWithoutSession(
            @Query("user_id") userId: Int?,
            @Query("order_id") orderId: String?,
            @Query("purchase_token") purchaseToken: String?,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int?
    ): Response<OudonResponse<SubscriptionListResponse>>

    @GET("/google-play/my/obfuscated-account-id")
    suspend fun getObfuscatedAccountId(
            @Header("X-Evnotec-User-Session-Secure") userSessionSecure: String?,
            @Header("X-Evnotec-User-Session") userSession: String?,
    ): Response<OudonResponse<ObfuscatedAccountId>>

    @GET("/maintenance")
    suspend fun checkMaintenance(): Response<OudonResponse<MaintenanceResponse>>
}
