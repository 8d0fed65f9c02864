/*
 * Drives the sliding player panel's UI from a bound MusicPlaybackService: the service reports
 * status, progress, current track and queue changes, and the fragment turns them into titles,
 * icons, seek bar values, a vertical thumbnail pager and a floating action menu. Queue updates and
 * pager positions pass through two debounced RxJava subjects, so bursts collapse and a settled
 * swipe becomes a playQueueItem call. A track change also starts background work: a greenDAO count
 * for the favorite icon, a video-info fetch when length or thumbnail is missing, and a paged
 * mylist-group request that falls back to locally stored rows. Views exist from onCreateView, but
 * injected fields and every listener are set up only in onActivityCreated. EventBus delivery runs
 * only between onResume and onPause.
 */
package jp.solveren.melrotia.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.RelativeMylistAdapter;
import jp.solveren.melrotia.adapter.ThumbnailViewPagerAdapter;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.event.LocaleChangedEvent;
import jp.solveren.melrotia.event.PlayerExpandEvent;
import jp.solveren.melrotia.event.PlaylistChangedEvent;
import jp.solveren.melrotia.event.videostatus.VideoFoundEvent;
import jp.solveren.melrotia.event.videostatus.VideoNotFoundEvent;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.melrotia.request.MylistGroupRequest;
import jp.solveren.melrotia.model.api.melrotia.request.MylistGroupRequestPager;
import jp.solveren.melrotia.model.api.melrotia.response.Mylist;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.Music;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.PlayerPlaylist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.presenter.MainPresenter;
import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.service.MusicPlayingQueue;
import jp.solveren.melrotia.service.PlaybackError;
import jp.solveren.melrotia.service.PlayerStatus;
import jp.solveren.melrotia.service.PlayerStatusChangedListener;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.CropBlackAreaTransformation;
import jp.solveren.melrotia.util.DateTimeUtils;
import jp.solveren.melrotia.util.ExceptionUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.util.ViewUtils;
import jp.solveren.melrotia.view.customview.FloatingActionButton;
import jp.solveren.melrotia.view.customview.PlayerImageLayout;
import jp.solveren.melrotia.viewmodel.RelativeMylistRowViewModel;
import jp.solveren.melrotia.viewmodel.player.MusicThumbnail;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Implements four listener interfaces: the service's status, progress and player callbacks, and
 * the panel-slide listener, whose events it adjusts locally before forwarding them to the host's
 * callback.
 */
public class PlayerFragment extends Fragment implements PlayerStatusChangedListener,
        MusicPlaybackService.MusicProgressListener, MusicPlaybackService.PlayerListener, SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Contract the hosting context must implement, enforced in onAttach; because it extends the
     * panel-slide listener, each panel event handled here can be passed on unchanged.
     */
    public interface PlayerFragmentCallback extends SlidingUpPanelLayout.PanelSlideListener {
        void onVideoAddRequested(String videoId);

        void onSettingsRequested();

        void onFavoriteRequested(String videoId);

        void onVideoDetailRequested(String videoId);

        void onShareRequested(String videoId, String title);

        void onCollapseRequested();
    }

    TextView panelTitleText;
    TextView titleText;
    TextView headerTitleText;
    TextView durationText;
    SeekBar progressBar;
    TextView elapsedText;
    ImageButton playPauseButton;
    ImageButton forwardButton;

    LinearLayout controlBar;
    ImageButton shuffleButton;
    ImageButton repeatButton;

    ImageButton rewindButton;

    ImageButton stopButton;
    Toolbar playingToolbar;
    FloatingActionButton menuFab;
    ImageView playThumbnailView;
    /**
     * Index 0 is the same view as favoriteFab, which is why the animators start from index 1 and
     * animate favoriteFab separately.
     */
    List<FloatingActionButton> fabButtons;
    /**
     * Order is favorite, mylist, info, share; refreshLabels assigns strings by this index order.
     */
    List<TextView> fabLabels;
    List<LinearLayout> menuRows;
    View dimOverlay;
    RelativeLayout expandArea;
    VerticalViewPager thumbnailViewPager;

    /**
     * Filled by Dagger in onActivityCreated, so this field and the other injected ones are null
     * until then.
     */
    @Inject
    PlaylistDao playlistDao;
    @Inject
    MusicDao musicDao;
    @Inject
    MainPresenter presenter;
    @Inject
    EventBus eventBus;
    @Inject
    Picasso picasso;
    @Inject
    CachedGadgetApiClient gadgetApiClient;
    @Inject
    MelroTiaApiClient apiClient;
    @Inject
    VideoCache videoCache;
    @Inject
    VideoStatusService videoStatusService;
    @Inject
    TokenUtils tokenUtils;
    @Inject
    Nicosid nicosid;
    @Inject
    Gson gson;

    /**
     * The same view as fabButtons.get(0), found by the same id.
     */
    FloatingActionButton favoriteFab;
    TextView mylistHeaderText;
    RecyclerView mylistRecyclerView;

    /**
     * Tracks paging of mylist-group requests for the current video; it is replaced in
     * loadMylistGroups on each track change and reused by loadNextMylistPage.
     */
    private MylistGroupRequestPager mylistPager;


    /**
     * Schedulers.newThread gives each subscription its own thread; it is used for the greenDAO
     * favorite count, so the database query runs off the main thread.
     */
    private Scheduler ioScheduler = Schedulers.newThread();

    /**
     * Set in onAttach from the hosting context and cleared in onDetach; the panel listeners and request
     * methods dereference it without a null check.
     */
    private PlayerFragmentCallback callback;
    /**
     * Set by bindPlaybackService and cleared by unbindPlaybackService; each click handler checks
     * it for null before calling the service.
     */
    private MusicPlaybackService playbackService;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set,
     * onPlaybackPosition ignores service progress, so the thumb stays where the user drags it.
     */
    private boolean seekTracking = false;
    private ThumbnailViewPagerAdapter thumbnailAdapter;
    /**
     * Pager index last recorded; onPositionChanged compares against it to skip an index it already
     * holds.
     */
    private int currentPage = 0;
    /**
     * Zero means not yet computed; onPageTransform sets it once, to maxOffset divided by the
     * height of the first page it transforms.
     */
    private float initialOffset = 0;
    /**
     * Last track passed to onCurrentMusicChanged. It lets the next call tell whether the video ID
     * changed, and lets late video-info results apply only to the track still shown.
     */
    private PlayerMusic currentMusic = null;
    /**
     * Set when the thumbnail pager starts a drag and cleared when it goes idle; while true, queues
     * are not applied and positions are not turned into playback requests.
     */
    private boolean pagerDragging = false;
    /**
     * Receives the pager index each time scrolling goes idle; a 200 ms debounce means only the
     * last index of a burst reaches onPositionChanged.
     */
    PublishSubject<Integer> positionSubject = PublishSubject.create();
    /**
     * Collects queues from the playlist, track, repeat and shuffle callbacks; a 100 ms debounce
     * makes applyQueue rebuild the thumbnail adapter once per burst.
     */
    private PublishSubject<MusicPlayingQueue> queueSubject = PublishSubject.create();
    /**
     * Pixel values read from dimension resources in onActivityCreated. The margin factor and the
     * offset feed onPageTransform, and the translation distance is where menu labels slide in
     * from.
     */
    private float marginScale;
    private float maxOffset;
    private float translationDistance;
    /**
     * Saved and restored by Icepick; true means the control bar is shown and the toolbar hidden,
     * as applied by updateToolbarVisibility.
     */
    @State
    boolean playingToolbarVisibility = true;


    /**
     * Detaches only if the given service is the one bound, so an unbind for some other instance
     * leaves the current listeners in place.
     */
    public void unbindPlaybackService(MusicPlaybackService mp3Player) {
        if (playbackService == mp3Player) {
            playbackService.setProgressListener(null);
            playbackService.setStatusListener(null);
            playbackService.removePlayerListener(this);
            playbackService = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views here; listeners and injected dependencies are set up later in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        favoriteFab = (FloatingActionButton) view.findViewById(R.id.play_favorite_fab);
        elapsedText = (TextView) view.findViewById(R.id.default_elapsed_text);
        mylistHeaderText = (TextView) view.findViewById(R.id.player_mylist_header_text);
        mylistRecyclerView = (RecyclerView) view.findViewById(R.id.player_mylist_recycler_view);
        // The rows, labels and buttons lists share the same order: favorite, mylist, info, share.
        menuRows = Arrays.asList(
                (LinearLayout) view.findViewById(R.id.play_favorite_layout),
                (LinearLayout) view.findViewById(R.id.play_mylist_layout),
                (LinearLayout) view.findViewById(R.id.play_info_layout),
                (LinearLayout) view.findViewById(R.id.play_share_layout));
        dimOverlay = view.findViewById(R.id.play_dim_overlay);
        expandArea = (RelativeLayout) view.findViewById(R.id.play_expand_area);
        fabLabels = Arrays.asList(
                (TextView) view.findViewById(R.id.play_favorite_text),
                (TextView) view.findViewById(R.id.play_mylist_text),
                (TextView) view.findViewById(R.id.play_info_text),
                (TextView) view.findViewById(R.id.play_share_text));
        // The first entry resolves the same id as favoriteFab above.
        fabButtons = Arrays.asList(
                (FloatingActionButton) view.findViewById(R.id.play_favorite_fab),
                (FloatingActionButton) view.findViewById(R.id.play_mylist_fab),
                (FloatingActionButton) view.findViewById(R.id.play_info_fab),
                (FloatingActionButton) view.findViewById(R.id.play_share_fab));
        durationText = (TextView) view.findViewById(R.id.default_duration_text);
        headerTitleText = (TextView) view.findViewById(R.id.scroll_title2_text);
        playingToolbar = (Toolbar) view.findViewById(R.id.playing_toolbar);
        rewindButton = (ImageButton) view.findViewById(R.id.menu_rewind);
        playPauseButton = (ImageButton) view.findViewById(R.id.default_play_button);
        menuFab = (FloatingActionButton) view.findViewById(R.id.play_fab);
        playThumbnailView = (ImageView) view.findViewById(R.id.play_thumbnail_view);
        forwardButton = (ImageButton) view.findViewById(R.id.scroll_play_button);
        panelTitleText = (TextView) view.findViewById(R.id.scroll_title_text);
        controlBar = (LinearLayout) view.findViewById(R.id.default_control_bar);
        stopButton = (ImageButton) view.findViewById(R.id.menu_stop);
        repeatButton = (ImageButton) view.findViewById(R.id.default_repeat_button);
        shuffleButton = (ImageButton) view.findViewById(R.id.default_shuffle_button);
        progressBar = (SeekBar) view.findViewById(R.id.default_progress_bar);
        thumbnailViewPager = (VerticalViewPager) view.findViewById(R.id.player_thumbnail_pager);
        titleText = (TextView) view.findViewById(R.id.default_title_text);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Dropped so the fragment holds no reference to the host after detaching; onAttach sets it
        // again on reattach.
        this.callback = null;
        super.onDetach();
    }

    @Override
    public void onPlaylistChanged(MusicPlayingQueue queue, PlayerPlaylist playlist) {
        // A null queue is ignored, so the subject only carries real queues to applyQueue.
        if (queue != null) {
            queueSubject.onNext(queue);
        }
    }

    @Override
    public void onCurrentMusicChanged(MusicPlayingQueue queue, PlayerMusic currentMusic) {
        // Computed before the field is overwritten. A null new track gives false and a first track
        // gives true; otherwise video IDs are compared, so "a" then "a" is false but "a" then "b"
        // is true.
        boolean musicChanged = currentMusic != null && (this.currentMusic == null || !this.currentMusic.getVideoId().equals(currentMusic.getVideoId()));
        // Stored even when null, so requestFavorite and applyVideoInfo see the latest value.
        this.currentMusic = currentMusic;
        if (currentMusic == null || queue == null) {
            return;
        }

        this.setTitle(currentMusic.getTitle());
        this.loadThumbnail(currentMusic.getThumbnailSource());

        // A missing length becomes 0, which setDuration shows as unknown time until applyVideoInfo
        // stores the real length.
        Long length = currentMusic.getLengthInSeconds();
        String thumbnailSource = currentMusic.getThumbnailSource();
        final Integer lengthInt = length != null ? length.intValue() : 0;
        this.setDuration(lengthInt);
        this.updateFavoriteRefresh(currentMusic);
        // Either gap triggers one video-info request carrying the nicosid cookie. The result is
        // applied on the main thread; errors that ExceptionUtils recognises are dropped and the
        // rest are logged.
        if (length == null || thumbnailSource == null) {
            gadgetApiClient.video(tokenUtils.createCookieValuesWithNicosid(nicosid), currentMusic.getVideoId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(video -> {
                        applyVideoInfo(currentMusic, video);
                    }, e -> {
                        if (ExceptionUtils.findKnownError(e) == null) {
                            Timber.w(e, null);
                        }
                    });
        }
        // Pushed even when the track did not change, so the pager follows the queue's current
        // position.
        queueSubject.onNext(queue);

        // Only a real track change resets elapsed time to zero and reloads mylist groups; repeated
        // calls for the same video leave both alone.
        if (musicChanged) {
            onPlaybackPosition(0);
            loadMylistGroups(currentMusic.getVideoId());
        }
    }

    private void applyQueue(MusicPlayingQueue q) {
        // While the user drags the pager, the queue is dropped rather than applied.
        if (!pagerDragging) {
            // Rebuilds the adapter before selecting the page, because setCurrentPage writes to the
            // new thumbnailAdapter.
            setQueueThumbnails(q.getMusicList());
            setCurrentPage(q.getCurrentPosition());
        }
    }

    @Override
    public void onPlayerStatusChanged(PlayerStatus status) {
        applyPlayerStatus(status);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with registration in onResume, this limits EventBus delivery to the resumed
        // state; events posted while paused do not reach this fragment.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes each @State field, here playingToolbarVisibility, through the generated Icicle
        // class; onActivityCreated reads it back.
        Icepick.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }


    public void setCurrentPage(int page) {
        // Marks the selection on the adapter. currentPage is recorded afterwards, so
        // onPositionChanged treats a later emission of the same index as no change.
        this.thumbnailAdapter.setSelectedPosition(page);
        thumbnailViewPager.J(page, false);
        currentPage = page;
    }

    public void togglePlayerMenu(boolean show, boolean animate) {
        Animator animator;
        if (show) {
            animator = createExpandAnimator();
        } else {
            animator = createCollapseAnimator();
        }
        // A zero duration is passed to every child animator, so no fade or rotation is drawn, yet
        // the start and end listeners still fire and set the final visibility.
        if (!animate) {
            animator.setDuration(0);
        }
        animator.start();
    }

    /**
     * Reverses the expand animation. The dim fades from 0.6 to 0, the menu button rotates from 135
     * back to 0 degrees and reappears, and favoriteFab spins to -135 while fading out. The labels
     * and the other three buttons fade over 100 ms.
     */
    private AnimatorSet createCollapseAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(dimOverlay, "alpha", 0.6f, 0f));
        AnimatorSet a2 = new AnimatorSet();
        a2.playTogether(
                ObjectAnimator.ofFloat(menuFab, "rotation", 135f, 0f),
                ObjectAnimator.ofFloat(menuFab, "alpha", 0f, 1f)
        );
        animators.add(a2);
        AnimatorSet a3 = new AnimatorSet();
        a3.playTogether(
                ObjectAnimator.ofFloat(favoriteFab, "rotation", 0f, -135f),
                ObjectAnimator.ofFloat(favoriteFab, "alpha", 1f, 0f)
        );
        animators.add(a3);

        for (TextView textView : fabLabels) {
            ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
            buttonAlpha.setDuration(100);
            animators.add(buttonAlpha);
        }

        // Starts at index 1 because index 0 is favoriteFab, already animated with a rotation
        // above.
        for (FloatingActionButton fabButton : fabButtons.subList(1, fabButtons.size())) {
            ObjectAnimator rotation = ObjectAnimator.ofFloat(fabButton, "alpha", 1f, 0f);
            rotation.setDuration(100);
            animators.add(rotation);
        }

        animatorSet.playTogether(animators);

        // At start the menu is forced fully visible and disabled, so the fades begin from alpha 1
        // and no item can be tapped; at the end the menu is hidden and the menu button is
        // re-enabled.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setMenuVisible(true, 1f, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuFab.setEnabled(true);
                setMenuVisible(false, 0, false);
            }
        });
        return animatorSet;
    }

    /**
     * Everything plays together, but each label and button set has its own 100 ms duration and a
     * 10 ms stagger by index, so items appear one after another.
     */
    private AnimatorSet createExpandAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(dimOverlay, "alpha", 0f, 0.6f));
        AnimatorSet a2 = new AnimatorSet();
        a2.playTogether(
                ObjectAnimator.ofFloat(menuFab, "rotation", 0f, 135f),
                ObjectAnimator.ofFloat(menuFab, "alpha", 1f, 0f)
        );
        animators.add(a2);
        AnimatorSet a3 = new AnimatorSet();
        a3.playTogether(
                ObjectAnimator.ofFloat(favoriteFab, "rotation", -135f, 0f),
                ObjectAnimator.ofFloat(favoriteFab, "alpha", 0f, 1f)
        );

        animators.add(a3);
        for (TextView l : fabLabels) {
            // indexOf gives 0 to 3 for the four distinct labels, so their start delays are 0, 10,
            // 20 and 30 ms.
            int labelPosition = fabLabels.indexOf(l);
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(l, "alpha", 0f, 1f);
            // Labels move from translationDistance back to 0 while fading in.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(l, "translationY", translationDistance, 0);
            set.playTogether(buttonAlpha, translationY);
            set.setDuration(100);
            set.setStartDelay(labelPosition * 10);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator a) {
                }
            });
            animators.add(set);
        }

        for (FloatingActionButton l : fabButtons.subList(1, fabButtons.size())) {
            // Minus one so the first button after favoriteFab starts at once: indexes 1, 2 and 3
            // get delays of 0, 10 and 20 ms.
            int position = fabButtons.indexOf(l) - 1;
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(l, "alpha", 0f, 1f);
            ObjectAnimator x = ObjectAnimator.ofFloat(l, "scaleX", 0f, 1f);
            ObjectAnimator y = ObjectAnimator.ofFloat(l, "scaleY", 0f, 1f);
            set.playTogether(buttonAlpha, x, y);
            set.setDuration(100);
            set.setStartDelay(position * 10);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator a) {
                }
            });
            animators.add(set);
        }
        animatorSet.playTogether(animators);

        // The start listener shows the menu at alpha 0 and disables the menu button, so it cannot
        // be tapped again mid-animation; only the end listener enables the items and the expand
        // area.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setMenuVisible(true, 0f, false);
                menuFab.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setMenuVisible(true, 1f, true);
            }
        });

        return animatorSet;
    }

    /**
     * Runs for each slide step. Both bars are shown but disabled, and the toolbar's alpha follows
     * the offset, so 0.25 gives a quarter-opaque toolbar. The call is then forwarded to the host.
     */
    @Override
    public void D(View panel, float slideOffset) {
        playingToolbar.setEnabled(false);
        controlBar.setEnabled(false);
        playingToolbar.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        playingToolbar.setAlpha(slideOffset);
        callback.D(panel, slideOffset);
    }

    @Override
    public void onPanelAnchored(View view) {
        callback.onPanelAnchored(view);
    }

    @Override
    public void onPanelCollapsed(View view) {
        // Collapsing shows the control bar instead of the toolbar and closes the menu without
        // animation before the host is told.
        this.updateToolbarVisibility(true);
        this.togglePlayerMenu(false, false);
        callback.onPanelCollapsed(view);
    }

    @Override
    public void onPanelExpanded(View view) {
        Timber.d("expanded");
        // Expanding shows the toolbar instead of the control bar and posts PlayerExpandEvent on
        // the EventBus before forwarding.
        this.updateToolbarVisibility(false);
        eventBus.post(new PlayerExpandEvent());
        callback.onPanelExpanded(view);
    }

    @Override
    public void onPanelHidden(View view) {
        Timber.d("hidden");
        callback.onPanelHidden(view);
    }

    public void refreshLabels() {
        // This list must keep the same order as fabLabels, since labels are matched by index;
        // re-reading the string resources lets a locale change show without rebuilding the view.
        List<Integer> labels = Arrays.asList(
                R.string.action_favorite, R.string.action_mylist,
                R.string.action_video_info, R.string.action_share
        );
        for (int i = 0; i < fabLabels.size(); i++) {
            fabLabels.get(i).setText(labels.get(i));
        }
        mylistHeaderText.setText(R.string.your_recent_mylist);
        // The mylist adapter is refreshed only when one has been set.
        if (mylistRecyclerView.getAdapter() instanceof RelativeMylistAdapter) {
            ((RelativeMylistAdapter) mylistRecyclerView.getAdapter()).refreshItems(getContext());
        }
    }

    public void setTitle(String title) {
        for (TextView tv : Arrays.asList(titleText, panelTitleText, headerTitleText)) {
            tv.setText(title);
        }
    }

    public void setPlayButtonEnabled(boolean enabled) {
        playPauseButton.setEnabled(enabled);
    }

    public void updateFavoriteIcon(Boolean isFav) {
        // A null or false flag picks ic_favorite_24dp; only true picks the _up variant.
        favoriteFab.setDrawable(ContextCompat.getDrawable(getContext(),
                isFav != null && isFav ? R.drawable.ic_favorite_up_24dp : R.drawable.ic_favorite_24dp));
    }

    public void setDuration(int length) {
        // Length is in seconds and becomes the seek bar's maximum, so 245 gives max 245 and
        // progress counts whole seconds. Zero also resets progress and shows the unknown-time
        // string.
        if (length != 0) {
            progressBar.setMax(length);
            String totalTime = DateTimeUtils.formatDuration(length);
            durationText.setText(totalTime);
        } else {
            progressBar.setMax(0);
            progressBar.setProgress(0);
            durationText.setText(getString(R.string.time_unknown));
        }
    }

    public void setPlayPauseIcon(boolean playPause) {
        // true gives pause and the forward_2 icon; false gives play and the plain forward icon.
        playPauseButton.setImageResource(playPause ? R.drawable.ic_pause : R.drawable.ic_play);
        forwardButton.setImageResource(playPause ? R.drawable.ic_forward_2_24dp : R.drawable.ic_forward_24dp);
    }

    public void setShuffleIcon(boolean isShuffle) {
        shuffleButton.setImageResource(isShuffle ? R.drawable.ic_shuffle_up : R.drawable.ic_shuffle);
    }

    public void updateElapsedTime(int msec) {
        // Integer division truncates, so 83999 ms shows as 83 s.
        int sec = msec / 1000;
        String totalTime = DateTimeUtils.formatDuration(sec);
        elapsedText.setText(totalTime);

        // With an unknown length the maximum is 0, so progress stays put and only the elapsed text
        // moves.
        if (progressBar.getMax() != 0) {
            progressBar.setProgress(sec);
        }
    }

    public void setRepeatIcon(MusicPlaybackService.RepeatMode mode) {
        // Starts as the plain repeat icon, which is kept for any mode other than SINGLE and ALL.
        int icon = R.drawable.ic_repeat;
        switch (mode) {
            case SINGLE:
                icon = R.drawable.ic_repeat_once_up;
                break;
            case ALL:
                icon = R.drawable.ic_repeat_up;
                break;
            default:
                break;
        }
        repeatButton.setImageResource(icon);
    }

    public void setProgressEnabled(boolean enabled) {
        progressBar.setEnabled(enabled);
    }

    public void bindPlaybackService(MusicPlaybackService mp3Player) {
        // Replaces playbackService outright; listeners on a previously bound service are not
        // removed here.
        this.playbackService = mp3Player;
        playbackService.setProgressListener(this);
        playbackService.setStatusListener(this);
        playbackService.addPlayerListener(this);
    }

    /**
     * Maps each status to seek bar, play button and icon. Seeking is enabled only for
     * START_PLAYING, PLAYING and PAUSED. The play button is disabled in STOPPED, PLAYLIST_SET,
     * MUSIC_SET and both URL states. The pause icon shows while fetching and playing.
     */
    public void applyPlayerStatus(PlayerStatus status) {
        switch (status) {
            case STOPPED:
                setProgressEnabled(false);
                setPlayButtonEnabled(false);
                setPlayPauseIcon(false);
                break;
            case PLAYLIST_SET:
                setProgressEnabled(false);
                setPlayButtonEnabled(false);
                setPlayPauseIcon(false);
                break;
            case MUSIC_SET:
                setProgressEnabled(false);
                setPlayButtonEnabled(false);
                setPlayPauseIcon(false);
                break;
            case URL_FETCHING:
                setProgressEnabled(false);
                setPlayButtonEnabled(false);
                setPlayPauseIcon(true);
                break;
            case URL_FETCHED:
                setProgressEnabled(false);
                setPlayButtonEnabled(false);
                setPlayPauseIcon(true);
                break;
            case PLAY_FAILURE:
                setProgressEnabled(false);
                setPlayButtonEnabled(true);
                setPlayPauseIcon(false);
                break;
            case START_PLAYING:
                setProgressEnabled(true);
                setPlayButtonEnabled(true);
                setPlayPauseIcon(true);
                break;
            case PLAYING:
                setProgressEnabled(true);
                setPlayButtonEnabled(true);
                setPlayPauseIcon(true);
                break;
            case PAUSED:
                setProgressEnabled(true);
                setPlayButtonEnabled(true);
                setPlayPauseIcon(false);
                break;
            case PLAY_END:
                setProgressEnabled(false);
                setPlayButtonEnabled(true);
                setPlayPauseIcon(false);
                break;
            // Any other status leaves the controls as they were.
            default:
                break;
        }
    }

    /**
     * EventBus calls this on a background thread. No view is touched here, because
     * updateFavoriteRefresh does its count on ioScheduler and delivers the icon on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(PlaylistChangedEvent e) {
        if (this.playbackService != null && this.playbackService.getCurrentMusic() != null) {
            this.updateFavoriteRefresh(this.playbackService.getCurrentMusic());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoFoundEvent event) {
        // Reloads the thumbnail only when the found video is the current track; events for other
        // queue entries are ignored.
        if (playbackService != null && playbackService.isCurrentMusic(event.getVideoId())) {
            loadThumbnail(playbackService.getCurrentMusic().getThumbnailSource());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocaleChangedEvent event) {
        refreshLabels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoNotFoundEvent event) {
        if (playbackService != null && playbackService.isCurrentMusic(event.getVideoId())) {
            // Shows the unavailable image for the current track when its video is reported
            // missing.
            loadThumbnail(ImageUtils.getUnavailableThumbnail(getContext()));
        }
    }

    private void updateFavoriteRefresh(PlayerMusic currentMusic) {
        // Counts stored Music rows for this video on ioScheduler and passes the boolean to
        // updateFavoriteIcon on the main thread; errors are only logged.
        Observable.<Boolean>create(subscriber -> emitCacheExists(currentMusic, subscriber))
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateFavoriteIcon, e -> Timber.w(e, null));
    }

    private void emitCacheExists(PlayerMusic currentMusic, Subscriber<? super Boolean> subscriber) {
        QueryBuilder<Music> builder = musicDao.queryBuilder();
        builder.where(MusicDao.Properties.VideoId.eq(currentMusic.getVideoId()));
        // One or more matching rows means favorite; the observable emits exactly once and then
        // completes.
        subscriber.onNext(builder.count() > 0);
        subscriber.onCompleted();
    }

    /**
     * A fresh pager per video keeps paging from mixing two videos. A failed first request is
     * replaced by locally stored rows, so the subscriber gets a list instead of an error.
     */
    private void loadMylistGroups(String videoId) {
        MylistGroupRequest request = new MylistGroupRequest();
        request.setVideoId(videoId);
        mylistPager = new MylistGroupRequestPager(request);
        fetchMylistRows(mylistPager)
                .onErrorReturn(e -> fallbackMylistRows(request, e))
                .subscribe(this::showMylistAdapter);
    }

    private void loadNextMylistPage() {
        // Needs a pager with more pages and an adapter already shown; the same pager continues
        // from where the last response left off.
        if (mylistPager != null && mylistPager.hasNext()) {
            if (mylistRecyclerView.getAdapter() instanceof RelativeMylistAdapter) {
                RelativeMylistAdapter adapter = (RelativeMylistAdapter) mylistRecyclerView.getAdapter();
                fetchMylistRows(mylistPager)
                        .subscribe(mylistEntries -> onMylistPageLoaded(adapter, mylistEntries), e -> adapter.setLoading(true));

            }
        }
    }

    private void onMylistPageLoaded(RelativeMylistAdapter adapter, List<RelativeMylistRowViewModel> mylistEntries) {
        // hasNext is read after fetchMylistRows has recorded the new page, so the adapter gets the
        // updated value.
        adapter.appendItems(mylistEntries, mylistPager.hasNext());
        adapter.setLoading(false);
    }

    private Observable<List<RelativeMylistRowViewModel>> fetchMylistRows(MylistGroupRequestPager pager) {
        // A null next request means nothing is left; Observable.empty then completes without
        // items, so no adapter is created or appended.
        MylistGroupRequest request = pager.getNextRequest();
        if (request != null) {
            return apiClient.mylistGroup(request.getVideoId(), request.getLimit(), request.getFrom())
                    .map(mylistGroupResponse -> {
                        // Total and loaded count are recorded before the rows are built, so
                        // hasNext already includes this page when subscribers run.
                        pager.setTotal(mylistGroupResponse.getTotalCount());
                        pager.setLoaded(request, mylistGroupResponse.getMylistGroupList().size());
                        return mylistGroupResponse.getMylistGroupList();
                    })
                    .flatMap(mylistList -> {
                        List<RelativeMylistRowViewModel> rows = new ArrayList<>();
                        for (Mylist mylist : mylistList) {
                            // Each Mylist becomes a row view model built with the current context.
                            rows.add(new RelativeMylistRowViewModel(getContext(), mylist));
                        }
                        return Observable.just(rows);
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return Observable.empty();
        }
    }

    private void showMylistAdapter(List<RelativeMylistRowViewModel> rows) {
        // The fragment may have detached while the request ran; without a context nothing is
        // shown.
        if (getContext() == null) return;
        // An empty first page is handled like a failure: locally stored rows replace it, and the
        // pager total is set to their count.
        if (rows.size() == 0) {
            rows = RelativeMylistRowViewModel.loadRelativeMylists(getContext(), gson);
            mylistPager.setTotal(rows.size());
        }
        // loadNextMylistPage and the current hasNext value are passed to the new adapter.
        mylistRecyclerView.setAdapter(new RelativeMylistAdapter(
                getContext(), rows, picasso, this::loadNextMylistPage, mylistPager.hasNext()));
    }

    /**
     * Used by onErrorReturn. It loads rows from local storage through Gson, sets the total to
     * their count and marks the failed request loaded with zero items; without a context it
     * returns an empty list.
     */
    private List fallbackMylistRows(MylistGroupRequest request, Throwable e) {
        if (getContext() == null) return new ArrayList<>();
        List<RelativeMylistRowViewModel> rows = RelativeMylistRowViewModel.loadRelativeMylists(getContext(), gson);
        mylistPager.setTotal(rows.size());
        mylistPager.setLoaded(request, 0);
        return rows;
    }

    private MusicThumbnail toThumbnail(PlayerMusic pm) {
        // Entries the status service does not report as found get the unavailable image instead of
        // their own source.
        String thumbnail = videoStatusService.isVideoFound(pm.getVideoId()) ?
                pm.getThumbnailSource() : ImageUtils.getUnavailableThumbnail(getContext());
        return new MusicThumbnail(pm.getVideoId(), thumbnail, pm.getLengthInSeconds());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read first because onPageTransform and the expand animator depend on these three values.
        marginScale = getResources().getDimension(R.dimen.thumbnail_margin_scale);
        maxOffset = getResources().getDimension(R.dimen.thumbnail_max_offset);
        translationDistance = getResources().getDimension(R.dimen.player_header_translation_y);

        // Restoring before updateToolbarVisibility lets a saved toolbar state replace the default
        // true.
        if (savedInstanceState != null) Icepick.restoreInstanceState(this, savedInstanceState);
        updateToolbarVisibility(playingToolbarVisibility);

        // Injection happens here, after onCreateView, so everything below may use the injected
        // fields.
        MainActivityComponent component = DaggerService.getDaggerComponent(getContext());
        component.inject(this);
        playingToolbar.setNavigationOnClickListener(this::onBackClick);
        playingToolbar.x(R.menu.menu_player);
        playingToolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
        titleText.setOnClickListener(this::onNavigationClick);
        // Alpha 204 of 255 makes the control bar's background 80% opaque.
        controlBar.setBackgroundColor(Color.argb(204, 38, 50, 56));
        expandArea.setOnClickListener(this::onPanelClick);
        menuFab.setOnClickListener(this::onTitleClick);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the elapsed text; progress is in seconds, so it is
                // multiplied by 1000 for updateElapsedTime.
                if (fromUser) {
                    Timber.d("progress changed");
                    updateElapsedTime(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Timber.d("track started");
                // Setting the flag first stops onPlaybackPosition from moving the thumb while the
                // finger is down; the starting second is then reported to the service.
                seekTracking = true;
                int val = seekBar.getProgress();
                Timber.d("value started %d", val);
                if (playbackService != null) {
                    playbackService.reportSeek(val);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Timber.d("track stop");
                // Seeks only if this drag began in onStartTrackingTouch; the flag is cleared
                // either way.
                if (seekTracking) {
                    int val = seekBar.getProgress();
                    Timber.d("value changed %d", val);
                    if (playbackService != null) {
                        playbackService.seekSeconds(val);
                    }
                }
                seekTracking = false;
            }
        });
        playPauseButton.setOnClickListener(this::onPrevClick);
        forwardButton.setOnClickListener(this::onNextClick);
        rewindButton.setOnClickListener(this::onRewindClick);
        stopButton.setOnClickListener(this::onStopClick);
        repeatButton.setOnClickListener(this::onRepeatClick);
        shuffleButton.setOnClickListener(this::onShuffleClick);
        thumbnailViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Receives the pager's scroll state. A drag start sets pagerDragging; a return to idle
            // clears it and emits the settled index into positionSubject, so only finished swipes
            // reach onPositionChanged.
            @Override
            public void b(int state) {
                int selected = thumbnailViewPager.getCurrentItem();
                Timber.d("scroll state changed %s %d", state == ViewPager.SCROLL_STATE_IDLE ? "idle" :
                        state == ViewPager.SCROLL_STATE_DRAGGING ? "dragging" :
                                state == ViewPager.SCROLL_STATE_SETTLING ? "settling" : "Unknown", selected);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pagerDragging = true;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerDragging = false;
                    positionSubject.onNext(selected);
                }
            }

            // Given the selected index, it resets that page's image margin to 0 and marks it
            // selected on the adapter; currentPage is left for onPositionChanged to update.
            @Override
            public void c(int position) {
                final PlayerImageLayout layout = (PlayerImageLayout)
                        ViewUtils.findViewAtPosition(thumbnailViewPager, position);
                if (layout != null) {
                    layout.setImageViewMargin(0);
                }
                thumbnailAdapter.setSelectedPosition(position);
            }
        });
        // Keeps up to two pages on each side of the current one attached.
        thumbnailViewPager.setOffscreenPageLimit(2);

        thumbnailViewPager.M(false, (page, position) -> {
            onPageTransform(page, position);

        });
        // The 200 ms debounce merges rapid swipe stops into one playback request, delivered on the
        // main thread.
        this.positionSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPositionChanged);
        // The 100 ms debounce merges the several queue emissions that one change can produce, for
        // example onPlaylistChanged followed by onCurrentMusicChanged.
        this.queueSubject.debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyQueue);
        View.OnClickListener onClickListener = this::onFabMenuClick;
        // All four buttons share one listener that dispatches by view id.
        for (FloatingActionButton btn : fabButtons) {
            btn.setOnClickListener(onClickListener);
        }
        // The menu starts hidden, transparent and disabled until the menu button is tapped.
        setMenuVisible(false, 0f, false);
        mylistRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No item animator, so appended mylist pages appear without change animations.
        mylistRecyclerView.setItemAnimator(null);
    }

    private void onFabMenuClick(View view) {
        // With no service bound no action runs, but the menu still closes below.
        if (playbackService != null) {
            PlayerMusic music = playbackService.getCurrentMusic();
            switch (view.getId()) {
                case R.id.play_info_fab:
                    requestVideoDetail(music.getVideoId());
                    break;
                case R.id.play_favorite_fab:
                    // Reads currentMusic from onCurrentMusicChanged rather than the track fetched
                    // from the service above.
                    requestFavorite();
                    break;
                case R.id.play_share_fab:
                    requestShare(music.getVideoId(), music.getTitle());
                    break;
                case R.id.play_mylist_fab:
                    requestAddToMylist(music.getVideoId());
                    break;
                default:
                    break;
            }
        }
        // Closes without animation, whichever button was tapped.
        togglePlayerMenu(false, false);
    }

    private void onPageTransform(View page, float position) {
        Timber.d("before pos %f", position);
        // Computed once from the first page seen; later calls reuse it.
        if (initialOffset == 0) {
            initialOffset = maxOffset / page.getHeight();
        }
        // Shifts the position by the offset: maxOffset 48 px on a 480 px page gives 0.1, so
        // position 0.6 becomes 0.5, and with marginScale 40 the margin is round(0.5 × 40) = 20.
        final float v = position - initialOffset;
        Timber.d("after pos %f", v);
        // only pages less than two positions away get their margin adjusted
        if (v < 2 && v > -2) {
            PlayerImageLayout imageLayout = (PlayerImageLayout) page;
            imageLayout.setImageViewMargin(Math.round(Math.abs(v) * marginScale));
        }
    }

    private void onPositionChanged(Integer position) {
        // A drag still in progress, or an index equal to currentPage, is ignored, so settling on
        // the already selected page starts nothing new.
        if (!pagerDragging && currentPage != position) {
            currentPage = position;
            if (playbackService != null) {
                playbackService.playQueueItem(position);
            }
            Timber.d("set position %d", position);
        }
    }

    /**
     * No UI change on stop in this listener.
     */
    @Override
    public void onStopped(MusicPlayingQueue playlist) {
    }

    /**
     * No UI change on error in this listener.
     */
    @Override
    public void onError(MusicPlayingQueue playlist, PlayerMusic music, PlaybackError error) {
    }

    @Override
    public void onRepeatModeChanged(MusicPlaybackService.RepeatMode repeatMode, MusicPlayingQueue playingQueue) {
        setRepeatIcon(repeatMode);
        // A null queue changes only the icon.
        if (playingQueue != null) {
            queueSubject.onNext(playingQueue);
        }
    }

    @Override
    public void onShuffleChanged(boolean shuffle, MusicPlayingQueue newQueue) {
        // A queue that comes with a shuffle change is pushed to queueSubject so the pager shows
        // its order.
        setShuffleIcon(shuffle);
        if (newQueue != null) {
            queueSubject.onNext(newQueue);
        }
    }

    @Override
    public void onProgress(int msec) {
        onPlaybackPosition(msec);
    }

    public void onPlaybackPosition(int msec) {
        // Service progress is ignored while the user holds the seek bar.
        if (!seekTracking) {
            updateElapsedTime(msec);
        }
    }

    private void loadThumbnail(String currentThumbnailPath) {
        // Updates both the current pager page's source and the large thumbnail, which Picasso
        // loads with CropBlackAreaTransformation and shows default_thumb until the image arrives.
        final PlayerImageLayout layout = (PlayerImageLayout)
                ViewUtils.findViewAtPosition(thumbnailViewPager, currentPage);
        // The page view may not be found, in which case only the large thumbnail is updated.
        if (layout != null) {
            layout.setThumbnailSource(currentThumbnailPath);
        }

        RequestCreator creator = picasso.load(currentThumbnailPath);
        creator.transform(new CropBlackAreaTransformation());
        creator.placeholder(R.drawable.default_thumb);
        creator.into(playThumbnailView);
    }

    private void setQueueThumbnails(List<PlayerMusic> musicList) {
        // toBlocking runs the mapping synchronously on the calling thread; an empty queue yields
        // an empty adapter.
        List<MusicThumbnail> thumbnails = Observable.from(musicList)
                .map(this::toThumbnail)
                .toList().toBlocking().first();
        // A new adapter replaces the old one on every applied queue; setCurrentPage needs this
        // field set first.
        thumbnailAdapter = new ThumbnailViewPagerAdapter(getContext(), thumbnails, picasso);
        thumbnailViewPager.setAdapter(thumbnailAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the callback; any other type fails at once with an
            // IllegalStateException naming the context's class.
            callback = (PlayerFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new IllegalStateException(String.format("%s must implements %s", context.getClass().getName(),
                    PlayerFragmentCallback.class.getName()));
        }
    }

    public void requestFavorite() {
        // Reads the video from currentMusic, so a track must have been set by
        // onCurrentMusicChanged first.
        callback.onFavoriteRequested(currentMusic.getVideoId());
    }

    public void requestShare(String videoId, String title) {
        callback.onShareRequested(videoId, title);
    }

    public void requestVideoDetail(String videoId) {
        callback.onVideoDetailRequested(videoId);
    }

    public void requestAddToMylist(String videoId) {
        callback.onVideoAddRequested(videoId);
    }

    private void updateToolbarVisibility(boolean showToolbar) {
        // true shows the control bar and hides the toolbar; false does the reverse. The value is
        // kept for Icepick, so the choice survives recreation.
        playingToolbarVisibility = showToolbar;
        // Alpha is reset to 1 because slide updates leave the toolbar partly transparent.
        playingToolbar.setAlpha(1f);
        controlBar.setAlpha(1f);
        playingToolbar.setVisibility(showToolbar ? View.INVISIBLE : View.VISIBLE);
        controlBar.setVisibility(showToolbar ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                callback.onSettingsRequested();
                break;
        }

        // Returns true for every item, including unhandled ones, so each click counts as consumed.
        return true;
    }

    private void onNavigationClick(View view) {
        callback.onCollapseRequested();
    }

    private void onTitleClick(View view) {
        togglePlayerMenu(true, true);
    }

    private void onPanelClick(View v) {
        togglePlayerMenu(false, true);
    }

    private void onBackClick(View view) {
        callback.onCollapseRequested();
    }

    private void onPrevClick(View v) {
        if (playbackService != null) {
            playbackService.togglePlayPause();
        }
    }

    private void onNextClick(View v) {
        if (playbackService != null) {
            playbackService.togglePlayPause();
        }
    }

    private void onRewindClick(View v) {
        if (playbackService != null) {
            playbackService.skip(false);
        }
    }

    private void onStopClick(View v) {
        if (playbackService != null) {
            playbackService.onRewindPressed();
        }
    }

    private void onRepeatClick(View v) {
        if (playbackService != null) {
            // Moves to whatever next() returns for the current mode; the icon is not set here but
            // in onRepeatModeChanged.
            playbackService.setRepeatMode(playbackService.getRepeatMode().next());
        }
    }

    private void onShuffleClick(View v) {
        if (playbackService != null) {
            // Flips shuffle; the icon and queue are updated in onShuffleChanged, not here.
            playbackService.setShuffle(!playbackService.isShuffle());
        }
    }

    private void setMenuVisible(boolean visible, float alpha, boolean enabled) {
        for (TextView l : fabLabels) {
            l.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            l.setAlpha(alpha);
            l.setEnabled(enabled);
        }
        for (FloatingActionButton btn : fabButtons) {
            btn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            btn.setAlpha(alpha);
            btn.setEnabled(enabled);
        }
        // Alpha 1 gives the overlay 0.6, the same value the expand animation ends at.
        dimOverlay.setAlpha(alpha * 0.6f);
        // The expand area takes clicks only when enabled, which is what lets a tap outside the
        // items close an open menu through onPanelClick.
        expandArea.setClickable(enabled);
        expandArea.setEnabled(enabled);
        expandArea.setFocusable(enabled);
    }

    private void applyVideoInfo(PlayerMusic pm, Video video) {
        // The thumbnail URL needs a context; when the fragment is detached it is skipped, but the
        // length is still stored.
        if (getContext() != null) {
            pm.setThumbnailSource(ImageUtils.getThumbnailUrl(getContext(), video.getId(), video));
            // The response may arrive after the track changed, so the UI is touched only if this
            // is still the current track.
            if (pm.equals(currentMusic)) {
                loadThumbnail(pm.getThumbnailSource());
            }
        }
        // The length is stored on the model whether or not it is still the current track.
        pm.setLengthInSeconds(video.getLengthInSeconds());
        if (pm.equals(currentMusic)) {
            setDuration(pm.getLengthInSeconds().intValue());
        }
    }
}
