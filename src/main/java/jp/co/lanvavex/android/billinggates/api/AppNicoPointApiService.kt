/*
 * Declares the Retrofit endpoints for point vouchers and balances: one public voucher listing, and
 * two per-user calls that send the session in a Cookie header. Every call is a suspend function
 * returning a raw Response, so HTTP error statuses come back as values for the caller to inspect
 * rather than as thrown exceptions.
 */
package jp.co.lanvavex.android.billinggates.api

import jp.co.lanvavex.android.billinggates.model.PointBalanceVO
import jp.co.lanvavex.android.billinggates.model.PointPurchaseInfoVO
import jp.co.lanvavex.android.billinggates.model.PointResponse
import jp.co.lanvavex.android.billinggates.model.PointVouchersVO
import jp.co.lanvavex.android.billinggates.model.PostPointPurchaseRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface AppNicoPointApiService {
    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host root, dropping
     * any path segment the base URL carries.
     */
    @GET("/v1/points/{pointType}/vouchers")
    suspend fun getPointVouchers(
        @Path("pointType") pointType: String,
    ): Response<PointResponse<List<PointVouchersVO>>>

    @POST("/v1/my/points/{pointType}/vouchers/{voucherId}/purchase")
    suspend fun postPointVoucherPurchase(
        @Header("Cookie") userSession: String,
        @Path("pointType") pointType: String,
        @Path("voucherId") voucherId: String,
        @Body request: PostPointPurchaseRequest,
    ): Response<PointResponse<PointPurchaseInfoVO>>

    @GET("/v1/my/points/{pointType}/balance")
    suspend fun getMyPointBalance(
        @Header("Cookie") userSession: String,
        @Path("pointType") pointType: String
    ): Response<PointResponse<PointBalanceVO>>
}
