/*
 * Logs a playlist edit as a GET, and every map entry becomes a query parameter.
 */
package jp.solveren.melrotia.api.playlistEdit;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PlayListEditApiClient {
    @GET("api/log/75/log.gif")
    Observable<Void> playListEdit(@QueryMap Map<String, Object> params);
}
