package jp.solveren.melrotia.api;

import java.util.List;

import jp.solveren.melrotia.model.api.publicapi.User;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * ニコニコ公開APIクライアント
 */
public interface PublicApiClient {

    /**
     * ユーザー情報を取得する
     */
    @GET("user.json")
    Observable<User> user(@Header("Cookie") String cookie, @Query("additionals") List<String> additionals);
}
