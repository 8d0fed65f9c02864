/*
 * Retrofit interface for the search service: one POST to /api/ sends a SearchCondition as JSON and
 * emits the parsed SearchResult through an RxJava Observable.
 */
package jp.solveren.melrotia.api.search;

import jp.solveren.melrotia.model.api.search.request.SearchCondition;
import jp.solveren.melrotia.model.api.search.response.SearchResult;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface SearchApiClient {

    String PROVIDER_NAME = "SearchApiEndpointUrl";
    String ENDPOINT_URL = "http://api.search.solveren.jp";

    @POST("/api/")
    Observable<SearchResult> search(@Body SearchCondition o);

}
