/*
 * Declares three watch requests as RxJava Observables that Retrofit runs on subscription. The
 * watch and watchV2Dmc methods carry a Cookie header, while watchDmc sends only the video id and
 * the options map. The watch method takes a single CookieValues.CookieValue, not the whole
 * CookieValues.
 */
package jp.solveren.melrotia.api.evnotec;

import java.util.Map;

import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.evnotec.response.Watch;
import jp.solveren.melrotia.model.api.evnotec.response.WatchDmc;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface EvnoTecApiClient {

    @GET ("watch/{video_id}?mode=melrotia")
    Observable<Watch> watch(@Path("video_id") String videoId,
                            @Query("token") String token,
                            @Header("Cookie") CookieValues.CookieValue headerAll);

    /**
     * Each options entry is appended as a query parameter after the fixed ones. Retrofit fails the
     * call if the map, a key or a value is null.
     */
    @GET ("api/guest_watch/{video_id}?ver=1&_format=json&increment_view_counter=false")
    Observable<WatchDmc> watchDmc(@Path("video_id") String videoId,
                                  @QueryMap Map<String, Object> options);

    @GET ("watch/{video_id}?mode=api&ver=2&_format=json&increment_view_counter=false&add_history=false")
    Observable<WatchDmc> watchV2Dmc(@Path("video_id") String videoId,
                                    @QueryMap Map<String, Object> options,
                                    @Header("Cookie") CookieValues cookie);

}
