/*
 * Acts on the music that the add-to-playlist popup returns. A null result is ignored, a playlist
 * id of 0 passes the music on to the create-playlist presenter, and any other id is looked up
 * through PlayListDao. When that playlist exists, the result of PlayList.addMusicIntoPlayList gets
 * a callback that queues a VideoFetchJob for the track's video id in the background. A missing
 * playlist is only logged.
 */
package jp.solveren.melrotia.presenter;

import com.ogaclejapan.rx.binding.tuple.Tuple2;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayList;
import jp.solveren.melrotia.model.local.PlayListDao;
import jp.solveren.melrotia.popup.data.AddToPlayList;
import jp.solveren.melrotia.popup.data.CreatePlayList;

import mortar.PopupPresenter;

import rx.functions.Action1;

import timber.log.Timber;

public class AddToPlayListPopupPresenter extends PopupPresenter<AddToPlayList, Music> {

    private CreatePlayListPopupPresenter createPlayListPresenter;
    private PlayListDao playListDao;
    private MusicDao musicDao;
    private JobManager jobManager;
    private EventBus eventBus;

    @Inject
    public AddToPlayListPopupPresenter(
            CreatePlayListPopupPresenter createPlayListPresenter,
            PlayListDao playListDao,
            MusicDao musicDao,
            JobManager jobManager,
            EventBus eventBus)
    {
        this.createPlayListPresenter = createPlayListPresenter;
        this.playListDao = playListDao;
        this.musicDao = musicDao;
        this.jobManager = jobManager;
        this.eventBus = eventBus;
    }

    /**
     * Null comes from the popup's dismiss listener and is dropped without any further work.
     */
    protected void handleMusic(Music music) {
        if (music != null) {
            // Playlist id 0 means the user chose to create a new playlist
            if (music.getPlayListId() == 0L) {
                createPlayListPresenter.a(new CreatePlayList(music));
            } else {
                // The load can return null for an id with no stored playlist, which
                // addMusicToPlayList checks before doing anything.
                PlayList playList = playListDao.load(music.getPlayListId());
                addMusicToPlayList(music, playList);
            }
        }
    }

    /**
     * Entry point for the popup's result; all routing lives in handleMusic.
     */
    @Override
    protected void a_(Music result) {
        handleMusic(result);
    }

    private void addMusicToPlayList(Music music, PlayList playList) {
        if (playList == null) {
            Timber.d("PlayList %d not found", music.getPlayListId());
            return;
        }

        enqueueMusicIntoPlayList(music, playList, musicDao, jobManager);
    }

    private void enqueueMusicIntoPlayList(
            Music music, PlayList playList, MusicDao musicDao, final JobManager jobManager) {
        PlayList
                .addMusicIntoPlayList(music, playList, musicDao, eventBus)
                .c(new Action1<Tuple2<PlayList, Music>>() {
                    @Override
                    public void call(Tuple2<PlayList, Music> o) {
                        // The video id comes from the music carried in the emitted tuple, not from
                        // the method argument.
                        Music music = o.b;
                        jobManager.addJobInBackground(new VideoFetchJob(music.getVideoId()));
                    }
                });
    }

    public CreatePlayListPopupPresenter getCreatePlayListPresenter() {
        return createPlayListPresenter;
    }
}
