/*
 * Turns an ApiResponseException into whichever ApiException subtype the caller's Creator builds.
 * create parses the body once and hands the Creator the status, code, detail and the original
 * exception.
 */
package api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アカウントAPIのエラーレスポンスから例外を作る。
 * 本文の meta.errorCode と meta.errorDetail を読み、本文がJSONでないときやキーがないときはnullを渡す。
 *
 * @param <T> 作る例外
 */
public class ApiExceptionFactory<T extends ApiException> {
    public interface Creator<T> {
        T create(int httpStatusCode, String code, String detail, Throwable cause);
    }

    public T create(ApiResponseException e, Creator<T> creator) {
        String code = null;
        String detail = null;
        if (e.getBody() != null) {
            try {
                JSONObject meta = new JSONObject(e.getBody()).optJSONObject("meta");
                if (meta != null) {
                    // optString with a null fallback gives null for a missing key, so a meta with
                    // only one of the two keys fills just that one.
                    code = meta.optString("errorCode", null);
                    detail = meta.optString("errorDetail", null);
                }
            } catch (JSONException ignored) {
                // 本文がJSONでなければ、コードも詳細もない
            }
        }
        // The ApiResponseException goes in as the cause, so its stack trace and raw body stay
        // reachable.
        return creator.create(e.getStatusCode(), code, detail, e);
    }
}
