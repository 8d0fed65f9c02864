/*
 * Retrofit declaration of a form-encoded POST that records watch counts. The string and long
 * arguments go in the form body, and the CookieValues argument is turned into the Cookie header
 * value by Retrofit's string conversion.
 */
package jp.solveren.melrotia.api.flapi;

import jp.solveren.melrotia.model.api.flapi.response.WatchResult;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface FlApiClient {

    /**
     * procTime is sent as the decimal text of the long.
     */
    @FormUrlEncoded
    @POST("api/melrotia/record_watch_counts")
    Observable<WatchResult> recordWatchCounts(@Field("watch_counts") String watchCounts,
                                              @Field("token") String token,
                                              @Field("proc_time") long procTime,
                                              @Field("device") String device,
                                              @Header("Cookie") CookieValues cookieValues);
}
