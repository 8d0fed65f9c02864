/*
 * Fetches recommendations for a video id. Recipe, version and site are fixed in the path, so
 * videoId is the only varying query value.
 */
package jp.solveren.melrotia.api.recommend;

import jp.solveren.melrotia.model.api.recommend.response.Recommend;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RecommendApiClient {

    /**
     * 再生した動画をもとにレコメンド動画を取得する
     * @param videoId あるidの動画をもとにレコメンド取得を行う
     */
    @GET("v1/recommend?recipeId=melrotia_android_autoplay&recipeVersion=1&site=melrotia_android")
    Observable<Recommend> recommend(@Query("videoId") String videoId);
}
