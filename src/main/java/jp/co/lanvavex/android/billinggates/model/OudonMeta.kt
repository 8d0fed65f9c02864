package jp.co.lanvavex.android.billinggates.model

import reflect.types.e_2

/**
 * Only results and the two error fields may be null, so check them before use.
 */
data class OudonMeta(
        @e_2(name = "status") val status: Int,
        @e_2(name = "uuid") val uuid: String,
        @e_2(name = "results") val results: SubscribeResult?,
        @e_2(name = "error_code") val errorCode: String?,
        @e_2(name = "error_message") val errorMessage: String?
)
