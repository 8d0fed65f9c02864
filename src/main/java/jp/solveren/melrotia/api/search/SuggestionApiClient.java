/*
 * Fetches completion suggestions for a keyword placed in the path, which Retrofit percent-encodes
 * and rejects if null.
 */
package jp.solveren.melrotia.api.search;

import jp.solveren.melrotia.model.api.search.response.SuggestionResult;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface SuggestionApiClient {

    @GET("suggestion/complete/{keyword}")
    Observable<SuggestionResult> complete(@Path("keyword") String keyword);
}
