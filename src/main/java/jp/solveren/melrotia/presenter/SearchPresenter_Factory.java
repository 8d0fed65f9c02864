/*
 * Supplies SearchPresenter instances for dependency injection. It keeps one Provider per
 * constructor argument and builds a new presenter from fresh Provider values on every get().
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.api.search.SuggestionApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.cache.SuggestionCache;
import jp.solveren.melrotia.model.local.SearchHistoryDao;

public final class SearchPresenter_Factory implements Provider<SearchPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;
  private final Provider<SearchHistoryDao> searchHistoryDaoProvider;
  private final Provider<SuggestionApiClient> suggestionApiClientProvider;
  private final Provider<SuggestionCache> suggestionCacheProvider;

  public SearchPresenter_Factory(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<SearchHistoryDao> searchHistoryDaoProvider,
      Provider<SuggestionApiClient> suggestionApiClientProvider,
      Provider<SuggestionCache> suggestionCacheProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.searchHistoryDaoProvider = searchHistoryDaoProvider;
    this.suggestionApiClientProvider = suggestionApiClientProvider;
    this.suggestionCacheProvider = suggestionCacheProvider;
  }

  @Override
  public SearchPresenter get() {
    // The argument order must match the SearchPresenter constructor: action bar owner, history
    // DAO, suggestion client, suggestion cache.
    return new SearchPresenter(
        actionBarOwnerProvider.get(),
        searchHistoryDaoProvider.get(),
        suggestionApiClientProvider.get(),
        suggestionCacheProvider.get());
  }

  /**
   * Wraps the four Providers in a new factory without calling any of them.
   */
  public static SearchPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<SearchHistoryDao> searchHistoryDaoProvider,
      Provider<SuggestionApiClient> suggestionApiClientProvider,
      Provider<SuggestionCache> suggestionCacheProvider) {
    return new SearchPresenter_Factory(
        actionBarOwnerProvider,
        searchHistoryDaoProvider,
        suggestionApiClientProvider,
        suggestionCacheProvider);
  }
}
