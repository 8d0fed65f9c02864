/*
 * Runs the search screen. Typed text flows through a subject that is debounced by 500 ms and
 * switch-mapped either to saved search history (blank text) or to keyword suggestions, and the
 * resulting list is shown on the main thread. Each shown keyword carries an action that starts a
 * search: it hides the toolbar, records the keyword in history and then navigates with Flow to a
 * result screen for it. The subscription made in onLoad is released in dropView, which also clears
 * the remembered query so the next view starts with history.
 */
package jp.solveren.melrotia.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.solveren.melrotia.api.search.SuggestionApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.nicobus.request.SearchCondition;
import jp.solveren.melrotia.model.api.search.response.SuggestionResult;
import jp.solveren.melrotia.model.cache.SuggestionCache;
import jp.solveren.melrotia.model.local.SearchHistory;
import jp.solveren.melrotia.model.local.SearchHistoryDao;
import jp.solveren.melrotia.screen.SearchResultScreen;
import jp.solveren.melrotia.view.SearchScreenView;
import jp.solveren.melrotia.viewmodel.SearchKeyword;

import mortar.MortarScope;
import mortar.ViewPresenter;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class SearchPresenter extends ViewPresenter<SearchScreenView> {

    private Subscription subscription;
    /**
     * Emissions sent before onLoad subscribes are lost; currentQuery keeps the latest text so
     * onLoad can still show a matching list.
     */
    private PublishSubject<String> querySubject = PublishSubject.create();
    private Scheduler scheduler = Schedulers.newThread();
    private String currentQuery = "";

    private ActionBarOwner actionBarOwner;
    private SearchHistoryDao searchHistoryDao;
    private SuggestionApiClient suggestionApiClient;
    private SuggestionCache suggestionCache;

    public SearchPresenter(ActionBarOwner actionBarOwner,
                           SearchHistoryDao searchHistoryDao,
                           SuggestionApiClient suggestionApiClient,
                           SuggestionCache suggestionCache) {
        this.actionBarOwner = actionBarOwner;
        this.searchHistoryDao = searchHistoryDao;
        this.suggestionApiClient = suggestionApiClient;
        this.suggestionCache = suggestionCache;
    }

    /**
     * The view check matters because results arrive asynchronously and may land after dropView.
     */
    private void showSuggestions(List<SearchKeyword> suggestions) {
        if (hasView()) {
            getView().setKeywords(suggestions);
        }
    }

    private void showHistoryKeywords(List<SearchKeyword> histories) {
        if (hasView()) {
            getView().setKeywords(histories);
        }
    }

    private void openSearchResult(String keyword, SearchHistory selectedHistory) {
        SearchCondition condition = new SearchCondition();
        condition.setKeyword(keyword);
        // Only the keyword is searched; the tag is cleared explicitly.
        condition.setTag(null);

        Flow.get(getView()).set(new SearchResultScreen(condition));
    }

    private SearchKeyword createSuggestionKeyword(String keyword) {
        // The true flag marks a suggestion, against false for history entries; tapping either one
        // runs search with its keyword.
        return new SearchKeyword(keyword, true, () -> searchKeyword(keyword));
    }

    private Observable<List<SearchKeyword>> fetchSuggestions(String keyword) {
        // Any failure becomes an empty SuggestionResult, so the outer query stream never sees an
        // error and keeps running. Each candidate becomes one keyword; for example, candidates a
        // and ab give a two-item list.
        return suggestionCache.getCallback(keyword, suggestionApiClient.complete(keyword))
                .onErrorResumeNext(e -> Observable.just(new SuggestionResult()))
                .flatMap(x -> Observable.from(x.getCandidates()))
                .map(candidate -> createSuggestionKeyword(candidate))
                .toList();
    }

    private Observable<? extends List<SearchKeyword>> queryKeywords(String query) {
        // Whitespace-only text counts as blank, so "  " shows history while "ab" asks for
        // suggestions.
        if (TextUtils.isEmpty(query.trim())) {
            return loadHistoryKeywords();
        } else {
            return fetchSuggestions(query);
        }
    }

    private Observable<List<SearchKeyword>> loadHistoryKeywords() {
        // An error while reading history yields an empty list instead of ending the stream.
        return SearchHistory.histories(searchHistoryDao)
                .onErrorResumeNext(e -> Observable.just(new ArrayList<>()))
                .flatMap(Observable::from)
                .map(history -> createHistoryKeyword(history))
                .toList();
    }

    private SearchKeyword createHistoryKeyword(SearchHistory history) {
        return new SearchKeyword(history.getKeyword(), false, () -> searchFromHistory(history));
    }

    private void searchFromHistory(SearchHistory history) {
        search(history.getKeyword());
    }

    private void searchKeyword(String keyword) {
        search(keyword);
    }

    public void search(String keyword) {
        if (hasView()) {
            getView().hideToolbar();
        }

        // Navigation happens only after the history write emits, and it runs on the main thread. A
        // failure is only logged, and the screen stays where it is.
        SearchHistory.recordHistory(keyword, searchHistoryDao)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(selectedHistory -> openSearchResult(keyword, selectedHistory)
                        , e -> Timber.w(e, null));
    }

    public void onQueryChanged(String query) {
        // Stored before emitting, so a later onLoad can rebuild the list for the same text.
        currentQuery = query;
        querySubject.onNext(query);
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
    }

    @Override
    protected void onExitScope() {
        super.onExitScope();
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);

        actionBarOwner.setConfig(ActionBarOwner.Config.builder().setMode(ActionBarOwner.ActionBarMode.NONE).build());

        // debounce passes on only text that stays unchanged for 500 ms. switchMap drops a slower
        // earlier lookup when a newer query arrives, so stale results cannot overwrite newer ones.
        subscription = querySubject
                .subscribeOn(scheduler).debounce(500, TimeUnit.MILLISECONDS)
                .switchMap(query -> queryKeywords(query)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(suggestions -> showSuggestions(suggestions)
                        , e -> Timber.w(e, null));

        // Fills the list at once from the text remembered before the view was attached, without
        // waiting for the debounce.
        queryKeywords(currentQuery)
                .subscribe(histories -> showHistoryKeywords(histories)
                        , e -> Timber.w(e, null));
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    @Override
    public void dropView(SearchScreenView view) {
        // Unsubscribing before super.dropView stops debounced results from reaching the departing
        // view.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        currentQuery = "";

        super.dropView(view);
    }
}
