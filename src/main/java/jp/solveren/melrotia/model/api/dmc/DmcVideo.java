/*
 * Holds a session result split into a status meta part and a data part that carries the session,
 * plus settable fields for the session API URL, its raw response JSON and the related video.
 * Before reading the content URL or the refresh interval, callers must make sure that data and its
 * session exist, because both methods throw IllegalStateException otherwise. When a follow-up
 * request needs it, the raw response string is parsed again to pull out its "data" object.
 */
package jp.solveren.melrotia.model.api.dmc;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import jp.solveren.melrotia.model.api.gadget.response.Video;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import timber.log.Timber;

/**
 * Dmc Video Model
 */
@ToString
public class DmcVideo {

    /**
     * Dmcのレスポンス結果
     */
    @Getter
    private Meta meta;

    /**
     * 動画データ
     */
    @Getter
    private Data data;

    /**
     * セッションAPIのURL
     */
    @Getter @Setter @Expose
    private String sessionApiUrl;

    /**
     * セッションAPIのレスポンスJSON
     */
    @Getter @Setter @Expose
    private String sessionApiResponse;

    /**
     * 動画データ
     */
    @Getter @Setter @Expose
    private Video video;

    /**
     * コンテンツURLを取得する.
     * セッションの開始作業が完了していない場合などにアクセスするとIllegalStateExceptionをスローする.
     *
     * @return コンテンツURL
     */
    public String getContentUrl() throws IllegalStateException {
        if (data == null || data.getSession() == null) {
            throw new IllegalStateException("not access content url.");
        }
        return data.getSession().getContentUri();
    }

    /**
     * セッションの更新間隔(有効期限の1/3)を取得する.
     *
     * @return セッションの更新間隔
     */
    public long getSessionUpdateInterval() throws IllegalStateException {
        if (data == null || data.getSession() == null) {
            throw new IllegalStateException("not exists session data.");
        }
        // Integer division drops the remainder: a lifetime of 120000 gives 40000, and a lifetime
        // of 100 gives 33.
        return data.getSession().getKeepMethod().getHeartbeat().getLifetime() / 3;
    }

    public boolean isMaintenance() {
        // TextUtils.equals returns false for a null message, so a meta without a message does not
        // count as maintenance.
        return meta != null && (TextUtils.equals(meta.getMessage(), "maintenance") || TextUtils.equals(meta.getMessage(), "service_unavailable"));
    }

    public String getSessionApiRequestParameter() {
        // The result is null for a null or empty response, for text that is not JSON, and when
        // "data" is missing or is not an object, because getJSONObject throws JSONException in
        // those cases.
        if (!TextUtils.isEmpty(sessionApiResponse)) {
            try {
                JSONObject response = new JSONObject(sessionApiResponse);
                return response.getJSONObject("data").toString();

            } catch (JSONException e) {
                Timber.e(e, "getSessionApiRequestParameter : %s", sessionApiResponse);
                return null;
            }
        }
        return null;
    }

    /**
     * データが存在しないかを判定.
     *
     * @return trueの場合はデータ無し
     */
    public boolean isEmpty() {
        // A result that has only meta or only data counts as non-empty.
        return meta == null && data == null;
    }

    @AllArgsConstructor
    public static class Meta {
        @Getter
        private final int status;

        @Getter
        private final String message;
    }

    @AllArgsConstructor
    public static class Data {
        @Getter
        private final DmcVideoSession session;

    }
}
