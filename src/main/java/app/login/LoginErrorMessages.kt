package app.login

import android.content.Context
import jp.co.lanvavex.android.nicoca.account.model.AccountPassportErrorType
import jp.solveren.melrotia.R

object LoginErrorMessages {

    /**
     * The code appears through displayName, which swaps underscores for hyphens, so WL_E13 is
     * shown as WL-E13 next to the message text.
     */
    fun buildMessage(
        context: Context,
        messageResId: Int,
        code: WebLoginErrorCode
    ): String {
        return context.getString(
            R.string.startup_error_message_with_flat_code_format,
            context.getString(messageResId), code.displayName
        )
    }

    fun generalErrorMessage(context: Context): String {
        return buildMessage(context, R.string.error_login_login_general, WebLoginErrorCode.WL_E00)
    }

    /**
     * The literal is on the left of ==, so a null errorCode simply yields false.
     */
    fun isAccessDenied(errorCode: String?): Boolean {
        return "access_denied" == errorCode
    }

    /**
     * Web ログインのサーバーエラーに対して対応するエラーメッセージを返す
     * @param errorType サーバーエラー種別
     */
    fun errorMessageFor(context: Context, errorType: AccountPassportErrorType): String {
        // Starts at WL_EU, and the when below has no else branch, so an errorCode that matches
        // none of the listed types keeps WL_EU.
        var code = WebLoginErrorCode.WL_EU
        when (errorType.errorCode) {
            // Each branch builds a fresh instance only to read its errorCode, so the match is by
            // that code value, not by the class of errorType.
            AccountPassportErrorType.InvalidRequest().errorCode -> {
                code = WebLoginErrorCode.WL_E01
            }

            AccountPassportErrorType.InvalidClient().errorCode -> {
                code = WebLoginErrorCode.WL_E02
            }

            AccountPassportErrorType.InvalidGrant().errorCode -> {
                code = WebLoginErrorCode.WL_E03
            }

            AccountPassportErrorType.UnauthorizedClient().errorCode -> {
                code = WebLoginErrorCode.WL_E04
            }

            AccountPassportErrorType.UnsupportedGrantType().errorCode -> {
                code = WebLoginErrorCode.WL_E05
            }

            AccountPassportErrorType.TokenRequired().errorCode -> {
                code = WebLoginErrorCode.WL_E06
            }

            AccountPassportErrorType.TooManyTokens().errorCode -> {
                code = WebLoginErrorCode.WL_E07
            }

            AccountPassportErrorType.InvalidToken().errorCode -> {
                code = WebLoginErrorCode.WL_E08
            }

            AccountPassportErrorType.InsufficientScope().errorCode -> {
                code = WebLoginErrorCode.WL_E09
            }

            AccountPassportErrorType.ClientIdDisabled().errorCode -> {
                code = WebLoginErrorCode.WL_E10
            }

            AccountPassportErrorType.BadRequest().errorCode -> {
                code = WebLoginErrorCode.WL_E11
            }

            AccountPassportErrorType.SystemError().errorCode -> {
                code = WebLoginErrorCode.WL_E12
            }

            AccountPassportErrorType.Maintenance().errorCode -> {
                code = WebLoginErrorCode.WL_E13
            }

            AccountPassportErrorType.ConnectionError().errorCode -> {
                code = WebLoginErrorCode.WL_E14
            }

            AccountPassportErrorType.Timeout().errorCode -> {
                code = WebLoginErrorCode.WL_E15
            }

            AccountPassportErrorType.HttpError().errorCode -> {
                code = WebLoginErrorCode.WL_E16
            }
        }
        // Only maintenance (WL_E13) gets its own message resource; every other code, including
        // WL_EU, reuses the general login message with its code appended.
        return if (code === WebLoginErrorCode.WL_E13) {
            buildMessage(context, R.string.error_login_login_maintenance, code)
        } else {
            buildMessage(context, R.string.error_login_login_general, code)
        }
    }

    /**
     * 認可コード取得返却処理内のエラーに対して対応するエラーメッセージを返す
     * @param errorCode エラーコード
     */
    fun oauthErrorMessage(context: Context, errorCode: String?): String {
        // The branch order differs from the numbering: invalid_scope maps to WLAE_E05 and
        // unsupported_response_type to WLAE_E06. A null or unlisted value falls to WLAE_EU.
        val code: WebLoginErrorCode = when (errorCode) {
            "invalid_request" -> {
                WebLoginErrorCode.WLAE_E01
            }

            "invalid_client" -> {
                WebLoginErrorCode.WLAE_E02
            }

            "invalid_grant" -> {
                WebLoginErrorCode.WLAE_E03
            }

            "unauthorized_client" -> {
                WebLoginErrorCode.WLAE_E04
            }

            "unsupported_response_type" -> {
                WebLoginErrorCode.WLAE_E06
            }

            "invalid_scope" -> {
                WebLoginErrorCode.WLAE_E05
            }

            "server_error" -> {
                WebLoginErrorCode.WLAE_E07
            }

            "temporarily_unavailable" -> {
                WebLoginErrorCode.WLAE_E08
            }

            "invalid_token_issue" -> {
                WebLoginErrorCode.WLAE_E09
            }

            else -> {
                WebLoginErrorCode.WLAE_EU
            }
        }

        // Unlike errorMessageFor, no value gets a dedicated resource here, so the code is the only
        // part of the message that varies.
        return buildMessage(context, R.string.error_login_login_general, code)
    }

}
