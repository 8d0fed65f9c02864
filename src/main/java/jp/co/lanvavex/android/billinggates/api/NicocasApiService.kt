/*
 * Declares Retrofit endpoints for reading a point balance, listing point vouchers and buying a
 * voucher, each a suspend call whose result wraps a PointResponse envelope. The balance and
 * purchase calls send the user session as a Cookie header, while the voucher list is requested
 * without one. The pointType value fills the path in every call, and the purchase also takes a
 * voucherId path segment and a request body.
 */
package jp.co.lanvavex.android.billinggates.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

import jp.co.lanvavex.android.billinggates.model.PointBalanceVO
import jp.co.lanvavex.android.billinggates.model.PointPurchaseInfoVO
import jp.co.lanvavex.android.billinggates.model.PointResponse
import jp.co.lanvavex.android.billinggates.model.PointVouchersVO
import jp.co.lanvavex.android.billinggates.model.PostPointPurchaseRequest

import retrofit2.Response

/**
 * Each method returns a Retrofit Response rather than the bare body, so HTTP error statuses reach
 * the caller to check instead of being thrown.
 */
interface NicocasApiService {

    /**
     * 所有ポイントの残高を取得
     */
    @GET("/v1/my/points/{pointType}/balance")
    suspend fun getMyPointBalance(
        @Header("Cookie") userSession: String,
        @Path("pointType") pointType: String,
    ): Response<PointResponse<PointBalanceVO>>

    /**
     * ポイントバウチャー一覧を取得
     */
    @GET("/v1/points/{pointType}/vouchers")
    suspend fun getPointVouchers(
        @Path("pointType") pointType: String,
    ): Response<PointResponse<List<PointVouchersVO>>>

    /**
     * ポイントバウチャーを購入
     */
    @POST("/v1/my/points/{pointType}/vouchers/{voucherId}/purchase")
    suspend fun postPointVoucherPurchase(
        @Header("Cookie") userSession: String,
        @Path("pointType") pointType: String,
        @Path("voucherId") voucherId: String,
        @Body request: PostPointPurchaseRequest
    ): Response<PointResponse<PointPurchaseInfoVO>>
}
