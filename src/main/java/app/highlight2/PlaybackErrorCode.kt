/*
 * Names each playback failure as an enum constant whose code string equals its own name, and sorts
 * the constants with two when-based checks. isUserFacing and isRetryable are separate, but every
 * retryable code (NETWORK_OFFLINE, PLAYER_SETTING_MOBILE_PLAY, EXO_PLAYER_ERROR) also returns
 * false from isUserFacing, so no constant is both.
 */
package app.highlight2

import java.io.Serializable

/**
 * Serializable so a constant can go where java.io.Serializable is required; code matches the name
 * for every constant, e.g. GENERAL.code is "GENERAL".
 */
enum class PlaybackErrorCode(val code: String) : Serializable {
    NETWORK_OFFLINE("NETWORK_OFFLINE"),
    PLAYER_SETTING_MOBILE_PLAY("PLAYER_SETTING_MOBILE_PLAY"),
    CREATE_SESSION_FAILURE("CREATE_SESSION_FAILURE"),
    WATCH_DELETED_VIDEO("WATCH_DELETED_VIDEO"),
    WATCH_HIDDEN_VIDEO("WATCH_HIDDEN_VIDEO"),
    WATCH_NOT_FOUND("WATCH_NOT_FOUND"),
    WATCH_LIVE_PREVIEW("WATCH_LIVE_PREVIEW"),
    WATCH_PREMIUM_MEMBER_ONLY("WATCH_PREMIUM_MEMBER_ONLY"),
    WATCH_COMMUNITY_MEMBER_ONLY("WATCH_COMMUNITY_MEMBER_ONLY"),
    WATCH_CHANNEL_MEMBER_ONLY("WATCH_CHANNEL_MEMBER_ONLY"),
    WATCH_PPV_VIDEO("WATCH_PPV_VIDEO"),
    WATCH_PPV_OR_CHANNEL_MEMBER_VIDEO("WATCH_PPV_OR_CHANNEL_MEMBER_VIDEO"),
    WATCH_HARMFUL_VIDEO("WATCH_HARMFUL_VIDEO"),
    WATCH_ADULT_VIDEO("WATCH_ADULT_VIDEO"),
    WATCH_DOMESTIC_VIDEO("WATCH_DOMESTIC_VIDEO"),
    WATCH_DELETED_COMMUNITY_VIDEO("WATCH_DELETED_COMMUNITY_VIDEO"),
    WATCH_DELETED_CHANNEL_VIDEO("WATCH_DELETED_CHANNEL_VIDEO"),
    WATCH_FORCE_REDIRECT("WATCH_FORCE_REDIRECT"),
    WATCH_ADMINISTRATOR_DELETE_VIDEO("WATCH_ADMINISTRATOR_DELETE_VIDEO"),
    WATCH_RIGHT_HOLDER_DELETE_VIDEO("WATCH_RIGHT_HOLDER_DELETE_VIDEO"),
    WATCH_SIMULTANEOUS_LIMITED_VIDEO("WATCH_SIMULTANEOUS_LIMITED_VIDEO"),
    WATCH_NOT_ALLOWED("WATCH_NOT_ALLOWED"),
    WATCH_ONLY_HLS("WATCH_ONLY_HLS"),
    WATCH_IS_NOT_MELROTIA_PLAYABLE("WATCH_IS_NOT_MELROTIA_PLAYABLE"),
    WATCH_INVALID_PARAMETER("WATCH_INVALID_PARAMETER"),
    WATCH_UNAUTHORIZED("WATCH_UNAUTHORIZED"),
    WATCH_TOO_MANY_REQUESTS("WATCH_TOO_MANY_REQUESTS"),
    WATCH_INTERNAL_SERVER_ERROR("WATCH_INTERNAL_SERVER_ERROR"),
    WATCH_MAINTENANCE("WATCH_MAINTENANCE"),
    WATCH_UNKNOWN("WATCH_UNKNOWN"),
    EXO_PLAYER_ERROR("EXO_PLAYER_ERROR"),
    GENERAL("GENERAL");

    /**
     * 通信・サーバー・汎用エラー以外のときtrue
     */
    fun isUserFacing(): Boolean {
        // Ten constants are listed as not user-facing, PLAYER_SETTING_MOBILE_PLAY among them; any
        // other constant, including one added later, falls to else and counts as user-facing.
        return when (this) {
            PLAYER_SETTING_MOBILE_PLAY,
            NETWORK_OFFLINE,
            WATCH_INVALID_PARAMETER,
            WATCH_UNAUTHORIZED,
            WATCH_TOO_MANY_REQUESTS,
            WATCH_MAINTENANCE,
            WATCH_INTERNAL_SERVER_ERROR,
            WATCH_UNKNOWN,
            EXO_PLAYER_ERROR,
            GENERAL -> false
            else -> true
        }
    }

    /**
     * ネットワーク、モバイル再生設定、プレイヤーのエラーのときtrue
     */
    fun isRetryable(): Boolean {
        // Only these three return true; a newly added constant defaults to not retryable through
        // else.
        return when (this) {
            NETWORK_OFFLINE,
            PLAYER_SETTING_MOBILE_PLAY,
            EXO_PLAYER_ERROR -> true
            else -> false
        }
    }
}
