/*
 * A persisted queue job that downloads one mylist and mirrors it into the local playlist and music
 * tables. onRun checks the cancel flag and fetches the mylist through tokenUtils.callWithLogin,
 * either in full or limited to the page size from a resource. It checks the flag again, then runs
 * savePlaylist inside a database transaction. savePlaylist finds or creates the playlist row for
 * the mylist id, copies its title and flags, keeps existing musics whose common thread id matches
 * a playable video, deletes the rest along with their cached files, and adds musics for the new
 * videos. Success posts MylistJobCompleteEvent; an exception posts MylistErrorEvent with the
 * mylist id.
 */
package jp.solveren.melrotia.job;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.event.MylistErrorEvent;
import jp.solveren.melrotia.event.MylistJobCompleteEvent;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.util.HtmlUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.MusicUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;

import timber.log.Timber;

public class MylistJob extends Job {

    /**
     * Holds the page size as a boxed Integer once getPageSize has read it; null means it has not
     * been read yet.
     */
    private final AtomicReference<Object> pageSizeCache = new AtomicReference<>();
    /**
     * The transient collaborators are left out when the persisted job is serialized.
     * MylistJob_MembersInjector must set them again before onRun dereferences them.
     */
    transient Context context;
    transient EventBus eventBus;
    transient DaoSession daoSession;
    transient CachedGadgetApiClient cachedApiClient;
    transient Gson gson;
    transient Nicosid nicosid;
    transient JobManager jobManager;
    transient MemberUtils memberUtils;
    transient JobManager backupJobManager;
    transient TokenUtils tokenUtils;

    /**
     * These fields are not transient, so they are stored with the persisted job and survive a
     * restart of the queue.
     */
    private long mylistId;
    private UserLogin userLogin;
    private boolean fetchAllEntries;
    private boolean canceled;

    /**
     * Priority 100, persisted to disk, and placed in the "Mylist" group, so the queue runs mylist
     * jobs one at a time.
     */
    public MylistJob(long id, UserLogin userLogin, boolean fetchAllEntries) {
        super(new Params(100).persist().groupBy("Mylist"));
        this.mylistId = id;
        this.userLogin = userLogin;
        this.fetchAllEntries = fetchAllEntries;
        this.canceled = false;
    }

    /**
     * Used when every entry is wanted. The session key comes from the user that callWithLogin
     * passes in, not from the userLogin field.
     */
    private Observable<Mylist> fetchMylist(UserLogin user) {
        CookieValues cookiesValues = new CookieValues(nicosid,
                user.createSessionKeyObject());
        return cachedApiClient.mylist(cookiesValues, mylistId);
    }

    /**
     * Same cookies as fetchMylist, but asks for only getPageSize() entries.
     */
    private Observable<Mylist> fetchMylistWithPageSize(UserLogin user) {
        CookieValues cookiesValues = new CookieValues(nicosid,
                user.createSessionKeyObject());
        return cachedApiClient.mylistWithPageSize(cookiesValues, mylistId, getPageSize());
    }

    private void savePlaylist(PlaylistDao playlistDao, Mylist mylist, MusicDao musicDao) {
        QueryBuilder<Playlist> playlistBuilder = playlistDao.queryBuilder();
        playlistBuilder.where(PlaylistDao.Properties.MylistId.eq(mylist.getId()));
        List<Playlist> playlists = playlistBuilder.list();
        Playlist playlist;
        // With no playlist for this mylist id yet, a new one is created with an empty title,
        // blocking until it exists; otherwise the first match is reused.
        if (playlists.size() == 0) {
            playlist = Playlist.create("", playlistDao, eventBus).toBlocking().single();
        }
        else {
            playlist = playlists.get(0);
        }

        if (mylist.getId() == 0) {
            // Mylist id 0 is stored with an empty title.
            playlist.setTitle("");
        }
        else {
            playlist.setTitle(HtmlUtils.htmlToPlainText(mylist.getName()));
        }
        playlist.setMylistId(mylist.getId());
        playlist.setUserId(userLogin.getId());
        playlist.setIsPublic(mylist.isPublic());
        playlist.setIsVelveVia(false);

        // Entries become their videos and only playable ones are kept, in mylist order. Positions
        // in this list become each music's order.
        final List<Video> videos = Observable
                .from(mylist.getMylistEntries().getItems())
                .map(Mylist.Entry::getVideo)
                .filter(Video::isPlayable)
                .toList()
                .toBlocking().single();
        // With a full fetch the total is the playable count; otherwise it is the server's total,
        // which can exceed what was fetched. Example: server total 250 with a 100-entry page keeps
        // 250 while at most 100 musics are stored.
        if (fetchAllEntries) {
            playlist.setTotal((long) videos.size());
        }
        else {
            playlist.setTotal(mylist.getMylistEntries().getTotal());
        }

        playlistDao.update(playlist);

        // A copy of the current musics. The filter removes each matched music from it, so what
        // remains afterwards has left the mylist. Example: playlist A,B,C and playable videos B,D:
        // B is reordered to 0, A and C are deleted, and D becomes new.
        final List<Music> originalMusics = new ArrayList<Music>(playlist.getMusicList());
        final List<Video> newVideoList = Observable
                .from(videos)
                .filter(video -> {
                    for (Music music : originalMusics) {
                        if (video.getCommonThreadId().equals(music.getCommonThreadId())) {
                            // The return right after the remove leaves the for-each loop, so its
                            // iterator is never advanced over the changed list.
                            originalMusics.remove(music);
                            music.setOriginalOrderInMylist(videos.indexOf(video));
                            musicDao.update(music);
                            return false;
                        }
                    }
                    return true;
                }).toList().toBlocking().single();

        deleteMusicsInTx(originalMusics, musicDao);

        // Observable.from runs on the calling thread, so addMusics receives the whole new list
        // once, before the event below is posted.
        Observable
                .from(newVideoList)
                .map(video -> {
                    Music music = Music.create(video);
                    // The order here is the index within videos, which counts every playable
                    // video in the mylist.
                    music.setOriginalOrderInMylist(videos.indexOf(video));
                    return music;
                }).toList().subscribe(playlist::addMusics);

        // Posted from inside the runInTx callback, before that transaction commits.
        eventBus.post(new MylistJobCompleteEvent());
    }

    private void deleteMusicsInTx(List<Music> musics, MusicDao musicDao) {
        daoSession.runInTx(() -> deleteMusicsAndCache(musics, musicDao));
    }

    /**
     * For each music, counts the rows sharing its video id. The rows are deleted only after the
     * loop, so a count of 1 means this row is the last reference. Example: a video id held in two
     * playlists counts 2 and its files are kept.
     */
    private void deleteMusicsAndCache(List musics, MusicDao musicDao) {
        final List<Music> deleteMusics = musics;
        for (Music music : deleteMusics) {
            final String videoId = music.getVideoId();

            final QueryBuilder<Music> builder = musicDao.queryBuilder();
            builder.where(MusicDao.Properties.VideoId.eq(videoId));
            if (builder.count() == 1) {
                // The music exists only in deleteMusics(about to be deleted!)
                Timber.d("No more item in musics %s, deleting cache...", videoId);
                MusicUtils.deleteMusicFile(context, videoId);
                ImageUtils.deleteCachedThumbnail(context, videoId);
            }
        }
        musicDao.deleteInTx(musics);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Only logs. This job takes no other action when cancelled.
        Timber.d(throwable, "MylistJob#onCancel %d", cancelReason);
    }

    @Override
    public void onRun() throws Throwable {
        // Checked before and after the network fetch, but not during savePlaylist; a cancel
        // arriving while saving does not stop it.
        if (isCanceled()) {
            Timber.w("MylistJob canceled : %d", mylistId);
            return;
        }

        final PlaylistDao playlistDao = daoSession.getPlaylistDao();
        final MusicDao musicDao = daoSession.getMusicDao();
        try {
            // toBlocking().first() blocks the job thread until the first Mylist arrives or the
            // call fails.
            Mylist mylist = fetchAllEntries ?
                    tokenUtils.callWithLogin(this::fetchMylist)
                              .toBlocking().first() :
                    tokenUtils.callWithLogin(this::fetchMylistWithPageSize)
                              .toBlocking().first();
            if (isCanceled()) {
                Timber.w("MylistJob canceled : %d", mylistId);
                return;
            }
            daoSession.runInTx(() -> savePlaylist(playlistDao, mylist, musicDao));
        }
        catch (Exception e) {
            eventBus.post(new MylistErrorEvent(mylistId, e));
        }
    }

    @Override
    protected int getRetryLimit() {
        return 0;
    }

    /**
     * Exceptions from the fetch and the save are caught in onRun and never reach this method.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount,
                                                     int maxRunCount) {
        return RetryConstraint.RETRY;
    }

    /**
     * cancel and isCanceled share the instance lock, so a flag set from another thread is seen by
     * onRun.
     */
    public synchronized void cancel() {
        this.canceled = true;
    }

    public synchronized boolean isCanceled() {
        return this.canceled;
    }

    // Reads the page size resource once and caches it.
    public int getPageSize() {
        // Double-checked read: the fast path reads without a lock, and the second read under the
        // lock lets only one thread load the resource. AtomicReference makes the stored value
        // visible to all threads.
        Object size = pageSizeCache.get();
        if (size == null) {
            synchronized (pageSizeCache) {
                size = pageSizeCache.get();
                if (size == null) {
                    size = context.getResources().getInteger(R.integer.default_mylist_page_size);
                    pageSizeCache.set(size);
                }
            }
        }
        return (Integer) size;
    }
}
