package app.login

/**
 * Account Passport ログインに失敗した時の分析に使うログインエラーコード一覧
 */
enum class WebLoginErrorCode {

    /**
     * WL codes are reported for passport fetch failures (errorMessageFor). WL_E00 is also used for
     * a missing verifier or empty result (generalErrorMessage).
     */
    WL_E00, // User domain general or unknown error
    WL_E01, // Invalid request error
    WL_E02, // Invalid client application error
    WL_E03, // Invalid authorization grant error.
    WL_E04, // Unauthorized client application error
    WL_E05, // Unsupported authorization grant type error
    WL_E06, // Access token required error
    WL_E07, // Too many tokens error
    WL_E08, // Invalid access token error
    WL_E09, // Insufficient scope error
    WL_E10, // The client application is disabled
    WL_E11, // Bad request error during resource access
    WL_E12, // Internal system error during resource access
    WL_E13, // Maintenance error during resource access
    WL_E14, // Connection error during resource access
    WL_E15, // Timeout error during resource access
    WL_E16, // HTTP error during resource access
    /**
     * Used when a server error code matches none of the WL branches.
     */
    WL_EU, // User domain unknown error

    WLAE_E00, // User domain general or unknown error
    /**
     * WLAE codes come from the "error" query parameter of the login redirect (oauthErrorMessage).
     */
    WLAE_E01, // Invalid request (認可コード取得時に invalid request を受け取ったときのエラー)
    WLAE_E02, // Invalid client (認可コード取得時に invalid client を受け取ったときのエラー)
    WLAE_E03, // Invalid grant (認可コード取得時に invalid grant を受け取ったときのエラー)
    WLAE_E04, // Unauthorized client application (認可コード取得時に unauthorized client application を受け取ったときのエラー)
    WLAE_E05, // Invalid scope (認可コード取得時に invalid scope を受け取ったときのエラー)
    WLAE_E06, // Unsupported response type (認可コード取得時に unsupported response type を受け取ったときのエラー)
    WLAE_E07, // Server error (認可コード取得時に server error を受け取ったときのエラー)
    WLAE_E08, // Temporarily unavailable (認可コード取得時に temporarily unavailable を受け取ったときのエラー)
    WLAE_E09, // Invalid tokens (認可コード取得返却処理群でトークンが無効なものだったときのエラー)
    WLAE_EU; // User domain unknown error

    /**
     * Underscores become hyphens for display, so WL_E01 shows as "WL-E01" and WLAE_EU as
     * "WLAE-EU".
     */
    val displayName: String
        get() = name.replace("_", "-")

}
