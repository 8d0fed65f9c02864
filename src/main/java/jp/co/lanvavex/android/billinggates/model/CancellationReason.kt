/*
 * Maps cancellation reason strings in JSON, such as "UserCanceled", to these constants. Any string
 * not listed decodes to UNKNOWN through the companion adapter.
 */
package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json
import com.squareup.moshi.adapters.EnumJsonAdapter

/**
 * Cancel理由
 */
public enum class CancellationReason {

    /**
     * 非Cancel
     */
    @Json(name = "Uncanceled")
    UNCANCELED,

    /**
     * ユーザーによるCancel
     */
    @Json(name = "UserCanceled")
    USER_CANCELED,

    /**
     * システムによるCancel
     */
    @Json(name = "SystemCanceled")
    SYSTEM_CANCELED,

    /**
     * 置き換えによるCancel
     */
    @Json(name = "Replace")
    REPLACE,

    /**
     * 開発者によるCancel
     */
    @Json(name = "DeveloperCanceled")
    DEVELOPER_CANCELED,

    /**
     * 未定義の値のとき
     */
    UNKNOWN;

    companion object {
        /**
         * Use this adapter rather than plain enum decoding, so that an unlisted reason string
         * yields UNKNOWN instead of an exception.
         */
        val jsonAdapter: EnumJsonAdapter<CancellationReason> = EnumJsonAdapter.create(CancellationReason::class.java)
                .withUnknownFallback(UNKNOWN)
    }
}
