/*
 * Declares video search, playback info and watch-event logging requests. The two searches share
 * paging and sort parameters and differ only in whether the term goes out as tag or keyword. The
 * play call sends the session cookie while trialPlay sends none. Watch events likewise have a
 * cookie-carrying v2 path and a v1 nonmember path, and each posts the log list as the request body
 * with a __retry value.
 */
package jp.solveren.melrotia.api.nicobus;

import java.util.List;

import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.nicobus.WatchEventLog;
import jp.solveren.melrotia.model.api.nicobus.response.SearchResultPage;
import jp.solveren.melrotia.model.api.nicobus.response.VideoTypeInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * A null sort or order string is left out of the URL rather than sent empty. Observable<Void> on
 * the logging calls means callers learn only success or failure, never response content.
 */
public interface NicoBusApiClient {

    /**
     * タグ検索を行う
     */
    @GET("v1/gadget/video/videos/by_tag")
    Observable<SearchResultPage> searchByTag(@Query("tag") String tag,
                                             @Query("page") long pageNumber,
                                             @Query("pageSize") long pageSize,
                                             @Query("sortKeyTypeCode") String sort,
                                             @Query("sortOrderTypeCode") String order);

    /**
     * キーワード検索を行う
     */
    @GET("v1/gadget/video/videos/by_keyword")
    Observable<SearchResultPage> searchByKeyword(@Query("keyword") String keyWord,
                                                 @Query("page") long pageNumber,
                                                 @Query("pageSize") long pageSize,
                                                 @Query("sortKeyTypeCode") String sort,
                                                 @Query("sortOrderTypeCode") String order);

    /**
     * 動画情報を取得する
     */
    @GET("v1/ceweb/videos/{watchId}/play.json")
    Observable<VideoTypeInfo> play(@Path("watchId") String watchId,
                                   @Header("Cookie") CookieValues cookieValues);

    /**
     * お試し再生用のAPI
     *
     * @param watchId 動画ID
     */
    @GET("v1/ceweb/videos/{watchId}/trial-play.json")
    Observable<VideoTypeInfo>trialPlay(@Path("watchId")String watchId);

    /**
     * 動画再生ログを送信(ログイン済みユーザ用)
     */
    @POST("v2/user/actions/watch-events.json")
    Observable<Void> watchEbents(@Header("Cookie") CookieValues cookieValues,
                                 @Query("__retry")int retry,
                                 @Body List<WatchEventLog> watchEventLogList);

    /**
     * 動画再生ログを送信(未ログインユーザ用)
     */
    @POST("v1/user/actions/watch-events/nonmember.json")
    Observable<Void> watchEventsNonMember(@Query("__retry") int retry,
                                          @Body List<WatchEventLog> watchEventLogList);
}
