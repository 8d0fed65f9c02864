/*
 * Dependency-injection factory for the search result presenter: it holds one provider per
 * constructor argument and asks each for a value whenever a presenter is requested. The arguments
 * are passed in the order the presenter's constructor declares them. create is a static shortcut
 * to the constructor.
 */
package jp.solveren.melrotia.presenter;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;
import jp.solveren.melrotia.api.recommend.RecommendApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.preference.SearchConditionPreference;
import jp.solveren.melrotia.service.VideoStatusService;

import org.greenrobot.eventbus.EventBus;

/**
 * Each get call builds a new presenter; whether its dependencies are shared depends on the scoping
 * behind each provider.
 */
public final class SearchResultPresenter_Factory implements Provider<SearchResultPresenter> {

    /**
     * Providers are stored and read only when get is called, so dependencies are not resolved
     * while the factory is built.
     */
    private final Provider<EventBus> eventBusProvider;
    private final Provider<VideoCache> videoCacheProvider;
    private final Provider<VideoStatusService> videoStatusServiceProvider;
    private final Provider<ActionBarOwner> actionBarOwnerProvider;
    private final Provider<NicoBusApiClient> nicoBusApiClientProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<SearchConditionPreference> searchConditionPreferenceProvider;
    private final Provider<RecommendApiClient> recommendApiClientProvider;
    private final Provider<JobManager> jobManagerProvider;

    public SearchResultPresenter_Factory(
            Provider<EventBus> eventBusProvider,
            Provider<VideoCache> videoCacheProvider,
            Provider<VideoStatusService> videoStatusServiceProvider,
            Provider<ActionBarOwner> actionBarOwnerProvider,
            Provider<NicoBusApiClient> nicoBusApiClientProvider,
            Provider<Gson> gsonProvider,
            Provider<SearchConditionPreference> searchConditionPreferenceProvider,
            Provider<RecommendApiClient> recommendApiClientProvider,
            Provider<JobManager> jobManagerProvider) {
        this.eventBusProvider = eventBusProvider;
        this.videoCacheProvider = videoCacheProvider;
        this.videoStatusServiceProvider = videoStatusServiceProvider;
        this.actionBarOwnerProvider = actionBarOwnerProvider;
        this.nicoBusApiClientProvider = nicoBusApiClientProvider;
        this.gsonProvider = gsonProvider;
        this.searchConditionPreferenceProvider = searchConditionPreferenceProvider;
        this.recommendApiClientProvider = recommendApiClientProvider;
        this.jobManagerProvider = jobManagerProvider;
    }

    /**
     * Pulls all nine dependencies in constructor order; reordering these calls would pass values
     * to the wrong parameters wherever their types match.
     */
    @Override
    public SearchResultPresenter get() {
        return new SearchResultPresenter(
                eventBusProvider.get(),
                videoCacheProvider.get(),
                videoStatusServiceProvider.get(),
                actionBarOwnerProvider.get(),
                nicoBusApiClientProvider.get(),
                gsonProvider.get(),
                searchConditionPreferenceProvider.get(),
                recommendApiClientProvider.get(),
                jobManagerProvider.get());
    }

    /**
     * Takes the same providers in the same order as the constructor and returns a new factory each
     * time it is called.
     */
    public static SearchResultPresenter_Factory create(
            Provider<EventBus> eventBusProvider,
            Provider<VideoCache> videoCacheProvider,
            Provider<VideoStatusService> videoStatusServiceProvider,
            Provider<ActionBarOwner> actionBarOwnerProvider,
            Provider<NicoBusApiClient> nicoBusApiClientProvider,
            Provider<Gson> gsonProvider,
            Provider<SearchConditionPreference> searchConditionPreferenceProvider,
            Provider<RecommendApiClient> recommendApiClientProvider,
            Provider<JobManager> jobManagerProvider) {
        return new SearchResultPresenter_Factory(
                eventBusProvider,
                videoCacheProvider,
                videoStatusServiceProvider,
                actionBarOwnerProvider,
                nicoBusApiClientProvider,
                gsonProvider,
                searchConditionPreferenceProvider,
                recommendApiClientProvider,
                jobManagerProvider);
    }
}
