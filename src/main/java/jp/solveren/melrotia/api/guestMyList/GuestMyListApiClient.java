/*
 * Fetches one mylist's recommendation data by id and page size, using a cookie-less GET resolved
 * against the base URL.
 */
package jp.solveren.melrotia.api.guestMyList;

import jp.solveren.melrotia.model.api.recommend.response.GuestMylistRecommend;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface GuestMyListApiClient {
    @GET("v2/mylists/{id}")
    Observable<GuestMylistRecommend> guestMyListRecommend(@Path("id") long mylistId, @Query("pageSize") int pageSize);
}
