/*
 * Dagger factory that builds AddToPlayListPopupPresenter on demand. Each get call pulls one value
 * from each of the five providers and passes them to the presenter's constructor in the order it
 * declares them. It then hands the new instance to the members injector, so member injection
 * always runs after construction. The static create method only wraps the constructor.
 */
package jp.solveren.melrotia.presenter;

import com.path.android.jobqueue.JobManager;

import dagger.Factory;
import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayListDao;

public final class AddToPlayListPopupPresenter$$Factory implements Factory<AddToPlayListPopupPresenter> {
  private final MembersInjector<AddToPlayListPopupPresenter> membersInjector;
  private final Provider<CreatePlayListPopupPresenter> createPlayListPresenterProvider;
  private final Provider<PlayListDao> playListDaoProvider;
  private final Provider<MusicDao> musicDaoProvider;
  private final Provider<JobManager> jobManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  public AddToPlayListPopupPresenter$$Factory(MembersInjector<AddToPlayListPopupPresenter> membersInjector, Provider<CreatePlayListPopupPresenter> createPlayListPresenterProvider, Provider<PlayListDao> playListDaoProvider, Provider<MusicDao> musicDaoProvider, Provider<JobManager> jobManagerProvider, Provider<EventBus> eventBusProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider or
    // injector surfaces later as a NullPointerException inside get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert createPlayListPresenterProvider != null;
    this.createPlayListPresenterProvider = createPlayListPresenterProvider;
    assert playListDaoProvider != null;
    this.playListDaoProvider = playListDaoProvider;
    assert musicDaoProvider != null;
    this.musicDaoProvider = musicDaoProvider;
    assert jobManagerProvider != null;
    this.jobManagerProvider = jobManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AddToPlayListPopupPresenter get() {
    // Every call asks the providers again, so whether two presenters share a DAO, job manager or
    // event bus depends on how those providers are scoped.
    AddToPlayListPopupPresenter instance = new AddToPlayListPopupPresenter(createPlayListPresenterProvider.get(), playListDaoProvider.get(), musicDaoProvider.get(), jobManagerProvider.get(), eventBusProvider.get());
    membersInjector.a(instance);
    return instance;
  }

  public static Factory<AddToPlayListPopupPresenter> create(MembersInjector<AddToPlayListPopupPresenter> membersInjector, Provider<CreatePlayListPopupPresenter> createPlayListPresenterProvider, Provider<PlayListDao> playListDaoProvider, Provider<MusicDao> musicDaoProvider, Provider<JobManager> jobManagerProvider, Provider<EventBus> eventBusProvider) {
    return new AddToPlayListPopupPresenter$$Factory(membersInjector, createPlayListPresenterProvider, playListDaoProvider, musicDaoProvider, jobManagerProvider, eventBusProvider);
  }
}
