/*
 * Retrofit declaration of one GET call that fetches advert results for a zone id as an Rx
 * Observable.
 */
package jp.solveren.melrotia.api.advert;

import jp.solveren.melrotia.model.api.advert.AdvertResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AdvertApiClient {

    @GET("/api/OxBannerService/v1/getAdvertisementsAndLogImpressionForSpApp.json")
    Observable<AdvertResult> advert(@Query("zone") Integer zoneId);
}
