/*
 * Supplies PlaylistPresenter instances under the javax.inject Provider contract. Seventeen
 * providers, one per constructor argument, are stored at construction. Each get() resolves them
 * all, in the presenter's parameter order, to build a new PlaylistPresenter. Two of them yield
 * other presenters, so each call also resolves a confirm-delete popup presenter and an
 * IMarketPresenter. create mirrors the constructor.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import javax.inject.Provider;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.preference.FeaturePreference;
import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only final provider references and does all its work in get().
 */
public final class PlaylistPresenter_Factory implements Provider<PlaylistPresenter> {
  /**
   * No provider is called before get(), so creating the factory builds none of the presenter's
   * dependencies.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  private final Provider<VideoCache> videoCacheProvider;

  private final Provider<VideoStatusService> videoStatusServiceProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Same type as secondJobManagerProvider. The two are distinguished only by position, as ninth
   * and tenth arguments, so swapping them compiles but crosses the wiring.
   */
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<JobManager> secondJobManagerProvider;

  /**
   * Both preference providers are resolved on every get() and handed to the presenter unchanged.
   */
  private final Provider<PlaylistPreference> playlistPreferenceProvider;

  private final Provider<AdvertApiClient> advertApiClientProvider;

  private final Provider<TokenUtils> tokenUtilsProvider;

  private final Provider<PlayListUtils> playListUtilsProvider;

  /**
   * Resolved on each get(); the popup presenter given to the new PlaylistPresenter comes from this
   * binding, new or shared as that binding decides.
   */
  private final Provider<ConfirmDeleteMylistPopupPresenter>
      confirmDeleteMylistPopupPresenterProvider;

  private final Provider<FeaturePreference> featurePreferenceProvider;

  private final Provider<IMarketPresenter> iMarketPresenterProvider;

  /**
   * Only stores the providers in the same order the presenter constructor expects.
   */
  public PlaylistPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<JobManager> secondJobManagerProvider,
      Provider<PlaylistPreference> playlistPreferenceProvider,
      Provider<AdvertApiClient> advertApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<PlayListUtils> playListUtilsProvider,
      Provider<ConfirmDeleteMylistPopupPresenter> confirmDeleteMylistPopupPresenterProvider,
      Provider<FeaturePreference> featurePreferenceProvider,
      Provider<IMarketPresenter> iMarketPresenterProvider) {
    this.contextProvider = contextProvider;
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.daoSessionProvider = daoSessionProvider;
    this.nicosidProvider = nicosidProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.videoCacheProvider = videoCacheProvider;
    this.videoStatusServiceProvider = videoStatusServiceProvider;
    this.eventBusProvider = eventBusProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.secondJobManagerProvider = secondJobManagerProvider;
    this.playlistPreferenceProvider = playlistPreferenceProvider;
    this.advertApiClientProvider = advertApiClientProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
    this.playListUtilsProvider = playListUtilsProvider;
    this.confirmDeleteMylistPopupPresenterProvider = confirmDeleteMylistPopupPresenterProvider;
    this.featurePreferenceProvider = featurePreferenceProvider;
    this.iMarketPresenterProvider = iMarketPresenterProvider;
  }

  @Override
  public PlaylistPresenter get() {
    // Arguments go by position, so this order must track the PlaylistPresenter constructor; only
    // the adjacent JobManager pair could be misordered without a compile error.
    return new PlaylistPresenter(
        contextProvider.get(),
        actionBarOwnerProvider.get(),
        daoSessionProvider.get(),
        nicosidProvider.get(),
        gadgetApiClientProvider.get(),
        videoCacheProvider.get(),
        videoStatusServiceProvider.get(),
        eventBusProvider.get(),
        jobManagerProvider.get(),
        secondJobManagerProvider.get(),
        playlistPreferenceProvider.get(),
        advertApiClientProvider.get(),
        tokenUtilsProvider.get(),
        playListUtilsProvider.get(),
        confirmDeleteMylistPopupPresenterProvider.get(),
        featurePreferenceProvider.get(),
        iMarketPresenterProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, with identical argument order.
   */
  public static PlaylistPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<JobManager> secondJobManagerProvider,
      Provider<PlaylistPreference> playlistPreferenceProvider,
      Provider<AdvertApiClient> advertApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<PlayListUtils> playListUtilsProvider,
      Provider<ConfirmDeleteMylistPopupPresenter> confirmDeleteMylistPopupPresenterProvider,
      Provider<FeaturePreference> featurePreferenceProvider,
      Provider<IMarketPresenter> iMarketPresenterProvider) {
    return new PlaylistPresenter_Factory(
        contextProvider,
        actionBarOwnerProvider,
        daoSessionProvider,
        nicosidProvider,
        gadgetApiClientProvider,
        videoCacheProvider,
        videoStatusServiceProvider,
        eventBusProvider,
        jobManagerProvider,
        secondJobManagerProvider,
        playlistPreferenceProvider,
        advertApiClientProvider,
        tokenUtilsProvider,
        playListUtilsProvider,
        confirmDeleteMylistPopupPresenterProvider,
        featurePreferenceProvider,
        iMarketPresenterProvider);
  }
}
