/*
 * Retrofit interface for the gadget endpoints. Each method maps to a GET on a path relative to the
 * Retrofit base URL, and each sends its CookieValues argument as the Cookie header. Results arrive
 * as Rx Observables, and a non-2xx reply fails with HttpException, which CachedGadgetApiClient
 * recovers from.
 */
package jp.solveren.melrotia.api.gadget;

import java.util.List;

import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.response.Category;
import jp.solveren.melrotia.model.api.gadget.response.CategoryGroup;
import jp.solveren.melrotia.model.api.gadget.response.Channel;
import jp.solveren.melrotia.model.api.gadget.response.Check;
import jp.solveren.melrotia.model.api.gadget.response.Hello;
import jp.solveren.melrotia.model.api.gadget.response.InfoList;
import jp.solveren.melrotia.model.api.gadget.response.Nickname;
import jp.solveren.melrotia.model.api.gadget.response.Play;
import jp.solveren.melrotia.model.api.gadget.response.SearchResultPage;
import jp.solveren.melrotia.model.api.gadget.response.Video;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface GadgetApiClient {

    @GET("video/categories")
    Observable<List<Category>> categories(@Header("Cookie") CookieValues cookieValues);

    @GET("video/category_groups")
    Observable<List<CategoryGroup>> categoryGroups(@Header("Cookie") CookieValues cookieValues);

    @GET("video/videos/{id}")
    Observable<Video> video(@Header("Cookie") CookieValues cookieValues, @Path("id") String videoId);

    /**
     * playModeCode is fixed in the path template, so every play request carries it and only the id
     * changes.
     */
    @GET("v2.0/video/videos/{id}/play?playModeCode=auto")
    Observable<Play> play(@Header("Cookie") CookieValues cookieValues, @Path("id") String videoId);

    /**
     * The caller supplies _context, and Retrofit leaves the query parameter out when the value is
     * null.
     */
    @GET("hello")
    Observable<Hello> hello(@Header("Cookie") CookieValues cookieValues, @Query("_context") String context);

    /**
     * Paging is fixed in the URL, always page 0 with a page size of five.
     */
    @GET("info?pageSize=5&page=0")
    Observable<InfoList> info(@Header("Cookie") CookieValues cookieValues);

    /**
     * span is sent as the text Retrofit produces for the RankingSpan value, which by default is
     * its toString.
     */
    @GET("video/videos/by_ranking")
    Observable<SearchResultPage> ranking(@Header("Cookie") CookieValues cookieValues,
                                         @Query("span") SearchResultPage.RankingSpan span,
                                         @Query("category") String category);

    @GET("channel/{id}")
    Observable<Channel> channel(@Header("Cookie") CookieValues cookieValues, @Path("id") long userId);

    @GET("user/profiles/{id}/nickname")
    Observable<Nickname> nickname(@Header("Cookie") CookieValues cookieValues, @Path("id") long userId);

    @GET("check/melrotia_android/mylist/mine/{id}")
    Observable<Check> checkMylist(@Header("Cookie") CookieValues cookieValues, @Path("id") long mylistId);

    /**
     * Same path as the overload above; this version only adds the tap query parameter.
     */
    @GET("check/melrotia_android/mylist/mine/{id}")
    Observable<Check> checkMylist(@Header("Cookie") CookieValues cookieValues,
                                  @Path("id") long mylistId,
                                  @Query("tap") String tap);

    /**
     * Same shape as checkMylist, but on the others path, with a tap overload below.
     */
    @GET("check/melrotia_android/mylist/others/{id}")
    Observable<Check> checkVelveVia(@Header("Cookie") CookieValues cookieValues, @Path("id") long mylistId);

    @GET("check/melrotia_android/mylist/others/{id}")
    Observable<Check> checkVelveVia(@Header("Cookie") CookieValues cookieValues,
                                        @Path("id") long mylistId,
                                        @Query("tap") String tap);
}
