package jp.solveren.melrotia.job;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple2;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.event.PlaylistChangedEvent;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.presenter.notification.MylistImportNotificationManager;
import jp.solveren.melrotia.util.HtmlUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import timber.log.Timber;

/**
 * Imports a remote mylist into a local Playlist as a persistent queued job. onRun fetches the
 * mylist detail through TokenUtils.callWithLogin and CachedGadgetApiClient. In one DaoSession
 * transaction it then inserts a Playlist for the stored UserLogin, adds Music for each playable
 * entry, and queues a ThumbnailCacheJob for each video lacking a thumbnail. It then updates the
 * import notification and posts PlaylistChangedEvent. Only mylist and userLogin belong to the job
 * itself. The dependency fields are filled by MylistImportJob_MembersInjector.
 */
public class MylistImportJob extends Job {

    /**
     * Fields marked transient are not serialized when the job is persisted, so they must be
     * injected again after a persisted job is loaded.
     */
    transient EventBus eventBus;
    transient CachedGadgetApiClient gadgetApiClient;
    transient JobManager jobManager;
    transient Nicosid nicosid;
    transient DaoSession daoSession;
    transient Context context;
    transient MemberUtils memberUtils;
    transient Gson gson;
    transient MylistImportNotificationManager notificationManager;
    transient TokenUtils tokenUtils;

    private UserLogin userLogin;
    private Mylist mylist;

    public MylistImportJob(Mylist mylist, UserLogin userLogin) {
        super(createParams());

        this.mylist = mylist;
        this.userLogin = userLogin;
    }

    private static Params createParams() {
        // Priority 100. The job survives app restarts, and all imports share the group
        // "PlaylistImport", so they run one at a time.
        return new Params(100)
                .requireNetwork()
                .persist()
                .groupBy("PlaylistImport");
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Timber.d(throwable, "MylistImportJob#onCancel %d", cancelReason);

        // A cancelled import is recorded as failed, and the notification is shown again.
        notificationManager.addFailed(mylist);
        notificationManager.showNotification();
    }

    @Override
    public void onRun() throws Throwable {
        PlaylistDao playlistDao = daoSession.getPlaylistDao();
        daoSession.getMusicDao();

        // callWithLogin supplies a UserLogin to fetchMylist. doOnError only logs, so a fetch error
        // still propagates out of first() and fails onRun.
        Mylist mylistDetail =
                tokenUtils.callWithLogin(login -> fetchMylist(login))
                .doOnError(t -> Timber.w(t, "MylistImportJob failed to fetch mylist"))
                .toBlocking().first();

        // A null detail saves nothing and leaves the notification untouched.
        if (mylistDetail != null) {
            daoSession.runInTx(() -> saveMylistAsPlaylist(mylistDetail, playlistDao));
        }
    }

    @Override
    protected int getRetryLimit() {
        return 0;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.RETRY;
    }

    private void saveMylistAsPlaylist(Mylist mylistDetail, PlaylistDao playlistDao) {
        Playlist playlist = new Playlist();
        // Mylist names can contain HTML, which is converted to plain text for the title.
        playlist.setTitle(HtmlUtils.htmlToPlainText(mylistDetail.getName()));
        playlist.setUserId(userLogin.getId());
        playlist.setIsPublic(mylistDetail.isPublic());
        playlistDao.insert(playlist);
        // Observable.from emits synchronously, so every Music is added and every thumbnail job
        // queued inside the transaction, in list order. Entries whose video is not playable are
        // skipped. Each remaining video is paired with its best thumbnail URL.
        Observable.from(mylistDetail.getMylistEntries().getItems())
                .map(entry -> entry.getVideo())
                .filter(video -> video.isPlayable())
                .map(video -> Tuple.of(Music.create(video), video.getBestThumbnailUrl()))
                .doOnNext(tuple -> playlist.addMusic(tuple.a))
                .subscribe(tuple -> cacheThumbnail(tuple));
        // The notification and the PlaylistChangedEvent are issued inside the transaction lambda,
        // after all entries are added.
        notificationManager.addImported(mylistDetail);
        notificationManager.showNotification();
        eventBus.post(new PlaylistChangedEvent(playlist));
    }

    /**
     * The tuple holds the Music in a and the thumbnail URL String in b. A job is queued only when
     * ImageUtils.hasThumbnail finds no stored thumbnail for the video.
     */
    private void cacheThumbnail(Tuple2 tuple) {
        if (!ImageUtils.hasThumbnail(context, ((Music) tuple.a).getVideoId())) {
            jobManager.addJobInBackground(
                    new ThumbnailCacheJob(context, ((Music) tuple.a).getVideoId(), (String) tuple.b));
        }
    }

    private Observable<Mylist> fetchMylist(UserLogin userLoginParam) {
        // Cookie values combine the injected Nicosid with the session key of the login that
        // callWithLogin supplied. The request uses the id of the mylist given at construction.
        CookieValues cookieValues = new CookieValues(nicosid, userLoginParam.createSessionKeyObject());
        return gadgetApiClient.mylist(cookieValues, mylist.getId());
    }
}
