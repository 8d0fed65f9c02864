package jp.solveren.melrotia.api.gadget;

import java.util.List;

import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.response.EmptyMylist;
import jp.solveren.melrotia.model.api.gadget.response.MoveMylist;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.api.gadget.response.Self;
import jp.solveren.melrotia.model.api.gadget.response.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface for user and mylist calls. Every call sends the session as a Cookie header
 * built from CookieValues, and each write also sends a form-encoded token field. Every path starts
 * with "/", so Retrofit resolves it from the host root and drops any path the base URL carries.
 * renameMylist and updateVelveVia PUT the same path and differ only in the form field, so each
 * request changes only the name or only the visibility. The DELETE calls set hasBody = true
 * because Retrofit rejects form fields on a method without a body; this lets the token travel in
 * the body. deleteEntries puts threadId into the entryid segment. moveMylist repeats threadIds[]
 * once per element, for example threadIds[]=1&threadIds[]=2, and an empty list sends no such
 * field. relativeMylist fixes _context in the path, so only the id varies.
 */
public interface UserGadgetApiClient {

    /**
     * 自分の情報を取得します。
     */
    @GET("/user/self")
    Observable<Self> self(@Header("Cookie") CookieValues cookie);

    /**
     * ユーザのプロファイルを取得します。
     *
     * @param userId プロファイルを取得するユーザのユーザID
     */
    @GET ("/user/profiles/{id}")
    Observable<User> profile(@Header("Cookie") CookieValues cookie, @Path("id") long userId);

    /**
     * 指定したユーザのマイリスト一覧を取得します。
     */
    @GET("/user/mylists")
    Observable<List<Mylist>> mylists(@Header("Cookie") CookieValues cookie, @Query("userId") long userId);

    /**
     * マイリストを新規作成します。
     *
     * @param name マイリスト名
     */
    @FormUrlEncoded
    @POST("/user/mylists")
    Observable<EmptyMylist> addMylist(@Header("Cookie") CookieValues cookie,
                                      @Field("token") String token,
                                      @Field("name") String name);

    /**
     * マイリスト名を変更します。
     */
    @FormUrlEncoded
    @PUT("/user/mylists/{id}")
    Observable<EmptyMylist> renameMylist(@Header("Cookie") CookieValues cookie,
                                         @Field("token") String token,
                                         @Path("id") long mylistId,
                                         @Field("name") String name);

    /**
     * マイリスト公開設定を変更します。
     *
     * @param isPublic true: 公開、false: 非公開
     */
    @FormUrlEncoded
    @PUT("/user/mylists/{id}")
    Observable<EmptyMylist> updateVelveVia(@Header("Cookie") CookieValues cookie,
                                               @Field("token") String token,
                                               @Path("id") long mylistId,
                                               @Field("isPublic") boolean isPublic);

    /**
     * マイリストの削除を行います。
     */
    @HTTP(method = "DELETE", path = "/user/mylists/{id}", hasBody = true)
    @FormUrlEncoded
    Observable<EmptyMylist> deleteMylist(@Header("Cookie") CookieValues cookie,
                                         @Field("token") String token,
                                         @Path("id") long mylistId);

    /**
     * マイリストエントリーの移動を行います。
     *
     * @param from 移動元マイリストID
     * @param to   移動先マイリストID
     */
    @FormUrlEncoded
    @POST("/user/mylists/move")
    Observable<MoveMylist> moveMylist(@Header("Cookie") CookieValues cookie,
                                      @Field("token") String token,
                                      @Field("from") long from,
                                      @Field("to") long to,
                                      @Field("threadIds[]") List<Long> threadIds);

    /**
     * マイリストを取得します。
     */
    @GET("/user/mylists/{id}")
    Observable<Mylist> mylist(@Header("Cookie") CookieValues cookie,
                              @Path("id") long mylistId);

    /**
     * ページサイズを指定してマイリストを取得します。
     */
    @GET("/user/mylists/{id}")
    Observable<Mylist> mylistWithPageSize(@Header("Cookie") CookieValues cookie,
                                          @Path("id") long mylistId,
                                          @Query("pageSize") int pageSize);

    /**
     * 関連マイリストとしてマイリストを取得します。
     */
    @GET("/user/mylists/{id}?_context=watch_relatedmylist")
    Observable<Mylist> relativeMylist(@Header("Cookie") CookieValues cookie,
                                      @Path("id") long mylistId);

    /**
     * マイリストエントリーの追加を行います。
     */
    @FormUrlEncoded
    @POST("/user/mylists/{id}/entries")
    Observable<EmptyMylist> addEntries(@Header("Cookie") CookieValues cookie,
                                       @Field("token") String token,
                                       @Path("id") long mylistId,
                                       @Field("threadId") long videoId);

    /**
     * マイリストエントリーの削除を行います。
     */
    @HTTP(method = "DELETE", path = "/user/mylists/{id}/entries/{entryid}", hasBody = true)
    @FormUrlEncoded
    Observable<EmptyMylist> deleteEntries(@Header("Cookie") CookieValues cookie,
                                          @Field("token") String token,
                                          @Path("id") long mylistId,
                                          @Path("entryid") long threadId);


}
