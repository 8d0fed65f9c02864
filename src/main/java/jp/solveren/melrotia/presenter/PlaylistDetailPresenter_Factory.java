/*
 * Supplies PlaylistDetailPresenter instances through the javax.inject Provider contract. The
 * factory stores twenty providers, one per presenter constructor argument. Each get() asks every
 * provider for a value and passes the values by position to a new PlaylistDetailPresenter. Some
 * providers yield other presenters, a view model and job managers, so building one detail
 * presenter also resolves all of those. create is a static equivalent of the constructor with the
 * same argument order.
 */
package jp.solveren.melrotia.presenter;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.guestMyList.GuestMyListApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.PlayListUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.viewmodel.PlaylistDetailViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only final provider references; all construction work happens inside get().
 */
public final class PlaylistDetailPresenter_Factory implements Provider<PlaylistDetailPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  /**
   * The session provider and the two DAO providers are separate bindings; the factory passes each
   * value through unchanged and derives none of them from another.
   */
  private final Provider<DaoSession> daoSessionProvider;

  /**
   * Called on every get(), so whether each presenter receives its own view model depends on how
   * this provider is bound.
   */
  private final Provider<PlaylistDetailViewModel> playlistDetailViewModelProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<VideoCache> videoCacheProvider;

  private final Provider<VideoStatusService> videoStatusServiceProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<MusicDao> musicDaoProvider;

  /**
   * Same type as secondJobManagerProvider, so the two are told apart only by position: this one is
   * the tenth constructor argument, the other the fourteenth.
   */
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  private final Provider<MelroTiaApiClient> melroTiaApiClientProvider;

  /**
   * Swapping this with jobManagerProvider in any call or argument list would still compile and
   * would hand each job manager to the other parameter.
   */
  private final Provider<JobManager> secondJobManagerProvider;

  private final Provider<MemberUtils> memberUtilsProvider;

  private final Provider<AdvertApiClient> advertApiClientProvider;

  private final Provider<TokenUtils> tokenUtilsProvider;

  /**
   * Resolving this obtains another presenter, new or shared according to its binding, each time a
   * detail presenter is created.
   */
  private final Provider<IMarketPresenter> iMarketPresenterProvider;

  private final Provider<GuestMyListApiClient> guestMyListApiClientProvider;

  private final Provider<PlayListUtils> playListUtilsProvider;

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public PlaylistDetailPresenter_Factory(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<PlaylistDetailViewModel> playlistDetailViewModelProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Picasso> picassoProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<MusicDao> musicDaoProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<MelroTiaApiClient> melroTiaApiClientProvider,
      Provider<JobManager> secondJobManagerProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<AdvertApiClient> advertApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<IMarketPresenter> iMarketPresenterProvider,
      Provider<GuestMyListApiClient> guestMyListApiClientProvider,
      Provider<PlayListUtils> playListUtilsProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.daoSessionProvider = daoSessionProvider;
    this.playlistDetailViewModelProvider = playlistDetailViewModelProvider;
    this.eventBusProvider = eventBusProvider;
    this.picassoProvider = picassoProvider;
    this.videoCacheProvider = videoCacheProvider;
    this.videoStatusServiceProvider = videoStatusServiceProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.musicDaoProvider = musicDaoProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.nicosidProvider = nicosidProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.melroTiaApiClientProvider = melroTiaApiClientProvider;
    this.secondJobManagerProvider = secondJobManagerProvider;
    this.memberUtilsProvider = memberUtilsProvider;
    this.advertApiClientProvider = advertApiClientProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
    this.iMarketPresenterProvider = iMarketPresenterProvider;
    this.guestMyListApiClientProvider = guestMyListApiClientProvider;
    this.playListUtilsProvider = playListUtilsProvider;
  }

  @Override
  public PlaylistDetailPresenter get() {
    // Values are passed strictly by position and must follow the presenter constructor's parameter
    // order. The two JobManager values are the place where a wrong order would not be caught by
    // the compiler.
    return new PlaylistDetailPresenter(
        actionBarOwnerProvider.get(),
        daoSessionProvider.get(),
        playlistDetailViewModelProvider.get(),
        eventBusProvider.get(),
        picassoProvider.get(),
        videoCacheProvider.get(),
        videoStatusServiceProvider.get(),
        playlistDaoProvider.get(),
        musicDaoProvider.get(),
        jobManagerProvider.get(),
        nicosidProvider.get(),
        gadgetApiClientProvider.get(),
        melroTiaApiClientProvider.get(),
        secondJobManagerProvider.get(),
        memberUtilsProvider.get(),
        advertApiClientProvider.get(),
        tokenUtilsProvider.get(),
        iMarketPresenterProvider.get(),
        guestMyListApiClientProvider.get(),
        playListUtilsProvider.get());
  }

  /**
   * Static shortcut for the constructor with identical parameter order, including the two
   * JobManager providers in the tenth and fourteenth places.
   */
  public static PlaylistDetailPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<PlaylistDetailViewModel> playlistDetailViewModelProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Picasso> picassoProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<MusicDao> musicDaoProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<MelroTiaApiClient> melroTiaApiClientProvider,
      Provider<JobManager> secondJobManagerProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<AdvertApiClient> advertApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<IMarketPresenter> iMarketPresenterProvider,
      Provider<GuestMyListApiClient> guestMyListApiClientProvider,
      Provider<PlayListUtils> playListUtilsProvider) {
    return new PlaylistDetailPresenter_Factory(
        actionBarOwnerProvider,
        daoSessionProvider,
        playlistDetailViewModelProvider,
        eventBusProvider,
        picassoProvider,
        videoCacheProvider,
        videoStatusServiceProvider,
        playlistDaoProvider,
        musicDaoProvider,
        jobManagerProvider,
        nicosidProvider,
        gadgetApiClientProvider,
        melroTiaApiClientProvider,
        secondJobManagerProvider,
        memberUtilsProvider,
        advertApiClientProvider,
        tokenUtilsProvider,
        iMarketPresenterProvider,
        guestMyListApiClientProvider,
        playListUtilsProvider);
  }
}
