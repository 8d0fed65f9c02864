/*
 * Groups calls for trends, a validation token and check keyed by uuid, mylist groups for a video,
 * song tracking and copy counts per mylist. Each call is a Retrofit request returned as an
 * Observable, and device or platform is fixed to android in the query.
 */
package jp.solveren.melrotia.api.melrotia;

import java.util.List;
import java.util.Map;

import jp.solveren.melrotia.model.api.melrotia.CopyCount;
import jp.solveren.melrotia.model.api.melrotia.Trend;
import jp.solveren.melrotia.model.api.melrotia.ValidationResult;
import jp.solveren.melrotia.model.api.melrotia.ValidationToken;
import jp.solveren.melrotia.model.api.melrotia.response.MylistGroup;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MelroTiaApiClient {

    @GET("get/trends")
    Observable<List<Trend>> trends(@QueryMap Map<String, String> options);

    @GET("get/token/{uuid}?device=android")
    Observable<ValidationToken> token(@Path("uuid") String uuid);

    @GET("get/mylistgroup?platform=android")
    Observable<MylistGroup> mylistGroup(@Query("video_id") String videoId,
                                        @Query("limit") long limit,
                                        @Query("from") long from);

    /**
     * Each of the four values fills one path segment. None may be null, or Retrofit throws before
     * sending.
     */
    @GET("validation/{uuid}/{videoId}/{ipAddress}/{hash}?device=android")
    Observable<ValidationResult> validate(@Path("uuid") String uuid,
                                          @Path("videoId") String videoId,
                                          @Path("ipAddress") String ipAddress,
                                          @Path("hash") String hash);

    /**
     * Response<ResponseBody> leaves the body unparsed and delivers non-2xx replies as a Response
     * rather than as an error, so callers must check the status themselves.
     */
    @GET("track/song/{id}/{title}")
    Observable<Response<ResponseBody>> track(@Path("id") String id,
                                             @Path("title") String title);

    /**
     * Uses the same raw Response form as track, and this POST sends an empty body.
     */
    @POST("copycount/{mylistId}/{nicosId}")
    Observable<Response<ResponseBody>> addCopyCount(@Path("mylistId") long mylistId,
                                                    @Path("nicosId") String nicosId);

    @GET("copycount/{id}")
    Observable<CopyCount> copyCount(@Path("id") long id);
}
