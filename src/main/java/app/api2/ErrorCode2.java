/*
 * Maps API2 error code strings to enum constants. fromCode compares the input against each
 * constant's value string in turn and falls back to UNKNOWN when nothing matches.
 */
package app.api2;

/**
 * API2のエラーコード
 */
public enum ErrorCode2 {

    /**
     * トークン取得タイミングエラー
     */
    TOKEN_ACCEPT_TIME_LIMIT("token_accept_time_limit"),

    /**
     * セッションの取得に失敗
     */
    SESSION_GET_ERROR("session_get_error"),
    /**
     * セッションの投稿に失敗
     */
    SESSION_POST_ERROR("session_post_error"),
    /**
     * セッションの更新に失敗
     */
    SESSION_PUT_ERROR("session_put_error"),
    /**
     * セッションの削除に失敗
     */
    SESSION_DELETE_ERROR("session_delete_error"),
    /**
     * セッションが見つからない
     */
    SESSION_NOT_FOUND("session_not_found"),

    /**
     * サービス利用不可
     */
    SERVICE_UNAVAILABLE("service_unavailable"),
    /**
     * 内部エラー
     */
    INTERNAL_ERROR("internal_error"),
    /**
     * コンテントの準備未完了
     */
    CONTENT_NOT_READY("content_not_ready"),
    /**
     * セッションの受付能力超過
     */
    CAPACITY_OVER("capacity_over"),

    /**
     * 原因不明
     */
    UNKNOWN;

    /**
     * Each constant keeps its snake_case code here, except UNKNOWN, which is built by the
     * no-argument constructor.
     */
    public final String value;

    ErrorCode2() {
        value = "";
    }

    ErrorCode2(String value) {
        this.value = value;
    }

    /**
     * すべての値の配列を取得します。
     * @return すべての値の配列
     */
    public static ErrorCode2[] all() {
        // Lists the constants in declaration order and builds a new array on every call, so
        // callers may modify it freely.
        return new ErrorCode2[] {
            TOKEN_ACCEPT_TIME_LIMIT,
            SESSION_GET_ERROR,
            SESSION_POST_ERROR,
            SESSION_PUT_ERROR,
            SESSION_DELETE_ERROR,
            SESSION_NOT_FOUND,
            SERVICE_UNAVAILABLE,
            INTERNAL_ERROR,
            CONTENT_NOT_READY,
            CAPACITY_OVER,
            UNKNOWN
        };
    }


    /**
     * 指定されたコードに対応したエラーコードを取得します。
     * 対応するエラーコードが見つからない場合は {@link #UNKNOWN} を返します。
     * @param code エラーコード
     * @return エラーコード
     */
    public static ErrorCode2 fromCode(String code) {
        // A null code is rejected with an exception instead of being mapped to UNKNOWN.
        if (code == null) {
            throw new IllegalArgumentException("code is null.");
        }
        for (ErrorCode2 c : ErrorCode2.values()) {
            // The match is exact and case-sensitive: "capacity_over" returns CAPACITY_OVER, but
            // "Capacity_Over" falls through.
            if (c.value.equals(code)) {
                return c;
            }
        }
        // For example, "timeout" matches no constant and ends here.
        return UNKNOWN;
    }
}
