/*
 * Player panel view that binds to MusicPlaybackService while attached to a window. It mirrors the
 * service's status, progress, repeat mode and shuffle mode in its buttons, seek bar and labels,
 * and forwards taps and drags back to the service. In onFinishInflate, ButterKnife binds the views
 * and the Dagger component fills the presenters and Picasso; onAttachedToWindow binds the service
 * and wires the listeners, and onDetachedFromWindow undoes both. A vertical thumbnail pager picks
 * the track: settled page positions flow through pageChangeSubject into seekToPosition. A floating
 * action button opens a four-entry menu, and its show and hide animations end in
 * applyFabMenuState.
 */
package jp.solveren.melrotia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.adapter.ThumbnailViewPagerAdapter;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.presenter.MainPresenter;
import jp.solveren.melrotia.presenter.PlayerPanelPresenter;
import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.service.PlayerStatus;
import jp.solveren.melrotia.service.PlayerStatusChangedListener;
import jp.solveren.melrotia.util.CropBlackAreaTransformation;
import jp.solveren.melrotia.util.DateTimeUtils;
import jp.solveren.melrotia.util.ViewUtils;
import jp.solveren.melrotia.view.customview.FloatingActionButton;
import jp.solveren.melrotia.view.customview.PlayerImageLayout;
import jp.solveren.melrotia.viewmodel.player.MusicThumbnail;

import mortar.dagger2support.DaggerService;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Implements ServiceConnection so it can bind to the service itself. It also implements the three
 * listener interfaces, so the service pushes progress, play-mode and status changes straight into
 * this view.
 */
public class PlayerView extends RelativeLayout implements ServiceConnection,
        MusicPlaybackService.MusicProgressListener,
        MusicPlaybackService.PlayModeListener,
        PlayerStatusChangedListener {

    /**
     * The presenters and Picasso are set by the Dagger members injector in onFinishInflate and are
     * null before that.
     */
    MainPresenter mainPresenter;

    PlayerPanelPresenter playerPanelPresenter;

    Picasso picasso;

    LinearLayout playingToolbar;

    Toolbar musicToolbar;

    TextView musicTitleTextView;

    TextView playingMusicTitleTextView;

    TextView musicControlTitleTextView;

    ImageView playingImageView;

    FrameLayout containerView;

    VerticalViewPager thumbnailViewPager;

    ImageButton repeatButton;

    ImageButton shuffleButton;

    ImageButton playButton;

    ImageButton nextButton;

    ImageButton previousButton;

    ImageButton playingMusicPauseButton;

    SeekBar musicSlider;

    FloatingActionButton playerControlFab;

    RelativeLayout fabMenuView;

    View fabMenuBackground;

    FloatingActionButton addToPlayListFab;

    List<FloatingActionButton> fabs;

    List<TextView> fabTextViews;

    List<LinearLayout> fabLayouts;

    TextView currentPositionTextView;

    TextView lengthTextView;

    /**
     * Receives the pager position each time scrolling comes to rest; it is subscribed in
     * onAttachedToWindow.
     */
    PublishSubject<Integer> pageChangeSubject = PublishSubject.create();

    /**
     * True from the start of a drag until the pager goes idle. seekToPosition ignores positions
     * while it is set.
     */
    private boolean pageScrolling = false;

    /**
     * The last track position sent to the service or set through setThumbnailPosition; a position
     * equal to it is not sent again.
     */
    private int currentPosition = 0;

    /**
     * The fraction of a page by which the thumbnail padding shifts the transformer positions. 0
     * means not yet measured: updateThumbnailMargin computes it once, from the first page's
     * height.
     */
    private float pageOffset = 0f;
    /**
     * True while the user drags the seek bar, so progress updates from the service don't move the
     * thumb under the finger.
     */
    private boolean isTrackingTouch = false;
    private float thumbnailMarginBase;
    private float thumbnailPadding;
    private float fabTextTranslation;
    /**
     * Null until setPlayerThumbnails runs. onPageSelected and setThumbnailPosition dereference it,
     * so thumbnails must be set before either of them is used.
     */
    private ThumbnailViewPagerAdapter thumbnailAdapter;

    /**
     * Uses INVISIBLE rather than GONE, so hidden menu entries keep their layout space.
     */
    private static final ButterKnife.Setter<View, Boolean> visibilitySetter =
            (view, value, index) -> {
                view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
            };

    private static final ButterKnife.Setter<View, Boolean> enabledSetter =
            (view, value, index) -> {
                view.setEnabled(value);
            };

    private static final ButterKnife.Setter<View, Float> alphaSetter =
            (view, value, index) -> {
                view.setAlpha(value);
            };

    private MusicPlaybackService musicService;

    /**
     * These dimensions are read once, before inflation, and used later for the thumbnail margins
     * and for the distance the menu labels slide in.
     */
    public PlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        thumbnailMarginBase = context.getResources().getDimension(R.dimen.player_thumbnail_margin_base);
        thumbnailPadding = context.getResources().getDimension(R.dimen.player_thumbnail_padding);
        fabTextTranslation = context.getResources().getDimension(R.dimen.player_fab_animation_textview_translation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor there is no Dagger component and no service, so binding, injection
        // and listeners are all skipped.
        if (isInEditMode()) {
            return;
        }

        // The views must be bound before any of the listener setup below touches them.
        ButterKnife.inject(this);

        ((MainActivity.Component) DaggerService.getDaggerComponent(getContext())).inject(this);

        // Starts hidden; setPlayerVisible, setPanelAlpha and setPanelHidden switch between this
        // bar and playingToolbar.
        musicToolbar.setVisibility(View.INVISIBLE);

        musicToolbar.setNavigationOnClickListener(view -> PlayerView.this.onNavigationClicked(view));
        musicToolbar.inflateMenu(R.menu.main);
        musicToolbar.setOnMenuItemClickListener(item -> onToolbarItemSelected(item));
        musicTitleTextView.setOnClickListener(view -> PlayerView.this.onTitleClicked(view));
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Alpha 204 out of 255 makes the collapsed bar about 80% opaque.
        playingToolbar.setBackgroundColor(Color.argb(204, 38, 50, 56));

        fabMenuView.setOnClickListener(view -> PlayerView.this.onFabMenuBackgroundClicked(view));
        playerControlFab.setOnClickListener(view -> PlayerView.this.onControlFabClicked(view));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        // Binding is asynchronous: musicService stays null until onServiceConnected runs, so every
        // handler below checks it before use.
        MusicPlaybackService.bind(getContext(), this);

        musicSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the labels here; progress set by code arrives through
                // setMusicProgress. The slider counts in seconds, so a value of 75 becomes 75000
                // ms, which updateProgressDisplay divides back to 75.
                if (fromUser) {
                    Timber.d("progress changed");
                    updateProgressDisplay(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Timber.d("track started");
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Timber.d("track stop");
                // The guard drops a stop that had no matching start. The slider value, in seconds,
                // is passed unchanged to seekTo.
                if (isTrackingTouch) {
                    int progress = seekBar.getProgress();
                    Timber.d("value changed %d", progress);
                    if (musicService != null) {
                        musicService.seekTo(progress);
                    }
                }
                isTrackingTouch = false;
            }
        });
        playButton.setOnClickListener(view -> PlayerView.this.onPlayButtonClicked(view));
        playingMusicPauseButton.setOnClickListener(view -> PlayerView.this.onPlayPauseClicked(view));
        nextButton.setOnClickListener(view -> PlayerView.this.onNextClicked(view));
        previousButton.setOnClickListener(view -> PlayerView.this.onPreviousClicked(view));
        repeatButton.setOnClickListener(view -> PlayerView.this.onRepeatClicked(view));
        shuffleButton.setOnClickListener(view -> PlayerView.this.onShuffleClicked(view));

        thumbnailViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The newly selected page's image is reset to a zero margin at once, and the
                // adapter is told which page is selected.
                PlayerImageLayout playerImageLayout = (PlayerImageLayout) ViewUtils.findPageView(thumbnailViewPager,
                        position);
                if (playerImageLayout != null) {
                    playerImageLayout.setImageViewMargin(0);
                }
                thumbnailAdapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int position = thumbnailViewPager.getCurrentItem();
                Timber.d("scroll state changed %s %d", state == ViewPager.SCROLL_STATE_IDLE
                        ? "idle" : (state == ViewPager.SCROLL_STATE_DRAGGING
                        ? "dragging" : (state == ViewPager.SCROLL_STATE_SETTLING ? "settling" : "Unknown"))
                        , position);
                // A drag raises the flag so intermediate positions are not sent; settling leaves
                // the flag as it is.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (!pageScrolling) {
                    }
                    pageScrolling = true;
                }
                // Only an idle pager emits, so one swipe sends one position, the one read from
                // getCurrentItem.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageScrolling = false;
                    pageChangeSubject.onNext(position);
                }
            }
        });
        // Keeps two pages built on each side of the current one, so the transformer can set
        // margins on the neighbouring thumbnails as well.
        thumbnailViewPager.setOffscreenPageLimit(2);
        thumbnailViewPager.setPageTransformer(false, (view, position) -> {
            PlayerView.this.updateThumbnailMargin(view, position);
        });
        // The settled page position is handed to the service on the main thread after a short delay
        pageChangeSubject.all(200L, TimeUnit.MILLISECONDS).a(AndroidSchedulers.mainThread())
                .c(position -> PlayerView.this.seekToPosition(position));

        // One listener is shared by all the buttons; onFabClicked tells them apart by view id.
        final View.OnClickListener onFabClickListener = view -> PlayerView.this.onFabClicked(view);
        for (FloatingActionButton fab : fabs) {
            fab.setOnClickListener(onFabClickListener);
        }

        // The menu starts hidden: its entries are invisible, transparent and not clickable.
        applyFabMenuState(false, 0f, false);
    }

    /**
     * Example: after setThumbnailPosition(3), an idle event with position 3 is ignored, while
     * position 4 updates currentPosition and calls setPosition(4). The position is recorded even
     * when the service is not connected.
     */
    private void seekToPosition(final Integer position) {
        if (!pageScrolling && currentPosition != position) {
            currentPosition = position;
            if (musicService != null) {
                musicService.setPosition(position);
            }
            Timber.d("set position %d", position);
        }
    }

    /**
     * The page transformer calls this for each page on every scroll frame. pos is the page's
     * position relative to the current page: 0 when centred, ±1 when one page away.
     */
    private void updateThumbnailMargin(final View view, final float pos) {
        Timber.d("before pos %f", pos);
        if (pageOffset == 0f) {
            pageOffset = thumbnailPadding / (float) view.getHeight();
        }
        // Example: a padding of 40 and a page height of 400 give a pageOffset of 0.1, so pos 0.6
        // becomes 0.5 and the margin is round(0.5 × thumbnailMarginBase). Pages two or more pages
        // away keep their last margin.
        final float positionOffset = pos - pageOffset;
        Timber.d("after pos %f", positionOffset);
        if (positionOffset < 2 && positionOffset > -2) {
            ((PlayerImageLayout) view).setImageViewMargin(Math.round(Math.abs(positionOffset) * thumbnailMarginBase));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // Unbinding does not clear musicService, so the listeners are removed here to stop the
            // service calling back into a detached view.
            getContext().unbindService(this);
            if (musicService != null) {
                musicService.setMusicProgressListener((MusicPlaybackService.MusicProgressListener) null);
                musicService.setPlayerStatusChangedListener((PlayerStatusChangedListener) null);
                musicService.setPlayModeListener((MusicPlaybackService.PlayModeListener) null);
                musicService = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        // Requires the binder to be MusicPlaybackService's own MusicPlaybackBinder; any other
        // binder throws ClassCastException.
        musicService = ((MusicPlaybackService.MusicPlaybackBinder) iBinder).getService();
        musicService.setMusicProgressListener(this);
        musicService.setPlayerStatusChangedListener(this);
        musicService.setPlayModeListener(this);
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // From here on, the handlers skip service calls until a new connection arrives.
        musicService = null;
    }

    /**
     * length is in seconds, the same unit the slider uses in updateProgressDisplay.
     */
    public void setMusicLength(final int length) {
        if (length != 0) {
            musicSlider.setMax(length);
            lengthTextView.setText(DateTimeUtils.formatSeconds(length));
        } else {
            musicSlider.setMax(0);
            musicSlider.setProgress(0);
            lengthTextView.setText("--:--");
        }
    }

    /**
     * millis is the playback position in milliseconds.
     */
    public void setMusicProgress(final int millis) {
        if (!isTrackingTouch) {
            updateProgressDisplay(millis);
        }
    }

    public void setMusicThumbnailSource(final String url) {
        picasso.load(url)
                .transform(new CropBlackAreaTransformation())
                .transform(R.drawable.img_common_thumbnail)
                .a(playingImageView);
    }

    public void setMusicTitle(final String title) {
        final List<TextView> titleViews
                = Arrays.asList(musicTitleTextView, playingMusicTitleTextView, musicControlTitleTextView);
        for (TextView titleView : titleViews) {
            titleView.setText(title);
        }
    }

    /**
     * Both bars are made visible and disabled, but only musicToolbar has its alpha changed.
     */
    public void setPanelAlpha(final float alpha) {
        musicToolbar.setEnabled(false);
        playingToolbar.setEnabled(false);
        musicToolbar.setVisibility(View.VISIBLE);
        playingToolbar.setVisibility(View.VISIBLE);
        musicToolbar.setAlpha(alpha);
    }

    /**
     * true hides musicToolbar and false hides playingToolbar; the other bar is left as it is.
     */
    public void setPanelHidden(final boolean hideMusicToolbar) {
        if (hideMusicToolbar) {
            musicToolbar.setVisibility(View.INVISIBLE);
        } else {
            playingToolbar.setVisibility(View.INVISIBLE);
        }
    }

    public void setPlayButtonEnabled(final boolean enabled) {
        playButton.setEnabled(enabled);
    }

    /**
     * Shows exactly one of the two bars.
     */
    public void setPlayerVisible(final boolean showMusicToolbar) {
        musicToolbar.setVisibility(showMusicToolbar ? View.VISIBLE : View.INVISIBLE);
        playingToolbar.setVisibility(!showMusicToolbar ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPlaying(final boolean playing) {
        // While playing, both buttons show the stop icon; otherwise they show the play icon.
        playButton.setImageResource(playing ? R.drawable.button_player_stop : R.drawable.button_player_play);
        playingMusicPauseButton.setImageResource(playing ? R.drawable.button_mp_stop : R.drawable.button_mp_play);
    }

    /**
     * Seeking is enabled only in START_PLAYING, PLAYING and PAUSED. The play button is enabled in
     * PLAY_FAILURE, START_PLAYING, PLAYING, PAUSED and PLAY_END. The stop icon shows during
     * URL_FETCHING, URL_FETCHED, START_PLAYING and PLAYING. Any other status changes nothing, and
     * a null status throws NullPointerException.
     */
    public void setPlayStatus(final PlayerStatus status) {
        switch (status) {
            case STOPPED:
                setSeekEnabled(false);
                setPlayButtonEnabled(false);
                setPlaying(false);
                break;
            case PLAYLIST_SET:
                setSeekEnabled(false);
                setPlayButtonEnabled(false);
                setPlaying(false);
                break;
            case MUSIC_SET:
                setSeekEnabled(false);
                setPlayButtonEnabled(false);
                setPlaying(false);
                break;
            case URL_FETCHING:
                setSeekEnabled(false);
                setPlayButtonEnabled(false);
                setPlaying(true);
                break;
            case URL_FETCHED:
                setSeekEnabled(false);
                setPlayButtonEnabled(false);
                setPlaying(true);
                break;
            case PLAY_FAILURE:
                setSeekEnabled(false);
                setPlayButtonEnabled(true);
                setPlaying(false);
                break;
            case START_PLAYING:
                setSeekEnabled(true);
                setPlayButtonEnabled(true);
                setPlaying(true);
                break;
            case PLAYING:
                setSeekEnabled(true);
                setPlayButtonEnabled(true);
                setPlaying(true);
                break;
            case PAUSED:
                setSeekEnabled(true);
                setPlayButtonEnabled(true);
                setPlaying(false);
                break;
            case PLAY_END:
                setSeekEnabled(false);
                setPlayButtonEnabled(true);
                setPlaying(false);
                break;
        }
    }

    public void setPlayerThumbnails(final List<MusicThumbnail> thumbnails) {
        // Each call creates a fresh adapter, so the selected page must be set again afterwards
        // through setThumbnailPosition.
        thumbnailAdapter = new ThumbnailViewPagerAdapter(getContext(), thumbnails, picasso);
        thumbnailViewPager.setAdapter(thumbnailAdapter);
    }

    public void setRepeatMode(final MusicPlaybackService.RepeatMode mode) {
        // Any mode other than ALL or SINGLE falls back to the no-repeat icon.
        int resId = R.drawable.button_player_repeat_none;
        switch (mode) {
            case ALL:
                resId = R.drawable.button_player_repeat_all;
                break;
            case SINGLE:
                resId = R.drawable.button_player_repeat_single;
                break;
        }
        repeatButton.setImageResource(resId);
    }

    public void setSeekEnabled(final boolean enabled) {
        musicSlider.setEnabled(enabled);
    }

    public void setShuffleEnabled(final boolean enabled) {
        shuffleButton.setImageResource(enabled ? R.drawable.button_player_shuffle_on : R.drawable.button_player_shuffle_off);
    }

    /**
     * Jumps without smooth scrolling and records the position, so a later idle event at this
     * position is not sent back to the service by seekToPosition.
     */
    public void setThumbnailPosition(final int position) {
        thumbnailAdapter.setSelectedPosition(position);
        thumbnailViewPager.setCurrentItem(position, false);
        currentPosition = position;
    }

    /**
     * With animate false the duration is 0, so the listeners apply the final menu state almost at
     * once.
     */
    public void animateFabMenu(final boolean show, final boolean animate) {
        final Animator animator;
        if (show) {
            animator = createShowAnimator();
        } else {
            animator = createHideAnimator();
        }
        if (!animate) {
            animator.setDuration(0);
        }
        animator.start();
    }

    private AnimatorSet createHideAnimator() {
        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(fabMenuBackground, "alpha", 0.6f, 0f));
        AnimatorSet inAnimator = new AnimatorSet();
        inAnimator.playTogether(
                ObjectAnimator.ofFloat(playerControlFab, "rotation", 135f, 0f),
                ObjectAnimator.ofFloat(playerControlFab, "alpha", 0f, 1f));
        animators.add(inAnimator);
        AnimatorSet outAnimator = new AnimatorSet();
        outAnimator.playTogether(
                ObjectAnimator.ofFloat(addToPlayListFab, "rotation", 0f, -135f),
                ObjectAnimator.ofFloat(addToPlayListFab, "alpha", 1f, 0f));
        animators.add(outAnimator);
        // Labels fade out over 100 ms, faster than the other animators in the set.
        for (TextView fabTextView : fabTextViews) {
            Animator inTextAnimator = ObjectAnimator.ofFloat(fabTextView, "alpha", 1f, 0f);
            inTextAnimator.setDuration(100);
            animators.add(inTextAnimator);
        }
        // Starts at index 1 because index 0 is addToPlayListFab, which has its own rotate-and-fade
        // above.
        for (FloatingActionButton fab : fabs.subList(1, fabs.size())) {
            Animator inFabAnimator = ObjectAnimator.ofFloat(fab, "alpha", 1f, 0f);
            inFabAnimator.setDuration(100);
            animators.add(inFabAnimator);
        }

        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // At the end, the control button is enabled again and the entries go back to hidden
            // and non-clickable.
            public void onAnimationEnd(final Animator animation) {
                playerControlFab.setEnabled(true);
                applyFabMenuState(false, 0f, false);
            }

            // At the start, the entries are made fully visible but not clickable, so the fades run
            // from alpha 1.
            public void onAnimationStart(final Animator animation) {
                applyFabMenuState(true, 1f, false);
            }
        });
        return animatorSet;
    }

    private AnimatorSet createShowAnimator() {
        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(fabMenuBackground, "alpha", 0f, 0.6f));
        AnimatorSet inAnimator = new AnimatorSet();
        inAnimator.playTogether(
                ObjectAnimator.ofFloat(playerControlFab, "rotation", 0f, 135f),
                ObjectAnimator.ofFloat(playerControlFab, "alpha", 1f, 0f));
        animators.add(inAnimator);
        AnimatorSet outAnimator = new AnimatorSet();
        outAnimator.playTogether(
                ObjectAnimator.ofFloat(addToPlayListFab, "rotation", -135f, 0f),
                ObjectAnimator.ofFloat(addToPlayListFab, "alpha", 0f, 1f));
        animators.add(outAnimator);
        for (TextView fabTextView : fabTextViews) {
            // indexOf gives the stagger: label i starts i × 10 ms late, so the share label (index
            // 3) starts at 30 ms.
            int i = fabTextViews.indexOf(fabTextView);
            final AnimatorSet textAnimatorSet = new AnimatorSet();
            textAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(fabTextView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(fabTextView, "translationY", fabTextTranslation, 0f));
            textAnimatorSet.setDuration(100);
            textAnimatorSet.setStartDelay(i * 10);
            textAnimatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(final Animator animation) {
                }
            });
            animators.add(textAnimatorSet);
        }

        for (FloatingActionButton fab : fabs.subList(1, fabs.size())) {
            // Minus one because index 0 is skipped: the detail button starts at 0 ms, video at 10
            // ms and share at 20 ms.
            int i = fabs.indexOf(fab) - 1;
            final AnimatorSet buttonAnimatorSet = new AnimatorSet();
            buttonAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(fab, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(fab, "scaleX", 0f, 1f),
                    ObjectAnimator.ofFloat(fab, "scaleY", 0f, 1f));
            buttonAnimatorSet.setDuration(100);
            buttonAnimatorSet.setStartDelay(i * 10);
            buttonAnimatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(final Animator animation) {
                }
            });
            animators.add(buttonAnimatorSet);
        }

        animatorSet.playTogether(animators);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            // The entries become clickable only once the menu is fully shown.
            public void onAnimationEnd(final Animator animation) {
                applyFabMenuState(true, 1f, true);
            }

            public void onAnimationStart(final Animator animation) {
                // The control button is disabled while the menu is open; the hide animator enables
                // it again when it ends.
                applyFabMenuState(true, 0f, false);
                playerControlFab.setEnabled(false);
            }
        });
        return animatorSet;
    }

    /**
     * The background alpha is scaled by alpha, so alpha 1 gives 0.6 and alpha 0 hides it.
     * fabMenuView takes clicks only when clickable is true, and those clicks close the menu
     * through onFabMenuBackgroundClicked.
     */
    private void applyFabMenuState(final boolean show, final float alpha, final boolean clickable) {
        final float backgroundAlpha = 0.6f;
        ButterKnife.apply(fabTextViews, visibilitySetter, show);
        ButterKnife.apply(fabTextViews, alphaSetter, alpha);
        ButterKnife.apply(fabs, visibilitySetter, show);
        ButterKnife.apply(fabs, alphaSetter, alpha);
        ButterKnife.apply(fabs, enabledSetter, clickable);
        fabMenuBackground.setAlpha(backgroundAlpha * alpha);
        fabMenuView.setClickable(clickable);
        fabMenuView.setEnabled(clickable);
        fabMenuView.setFocusable(clickable);
    }

    @Override
    public void onPlayStatusChanged(final PlayerStatus status) {
        setPlayStatus(status);
    }

    @Override
    public void onRepeatModeChanged(final MusicPlaybackService.RepeatMode mode) {
        setRepeatMode(mode);
    }

    @Override
    public void onShuffleModeChanged(final boolean shuffleEnabled) {
        setShuffleEnabled(shuffleEnabled);
    }

    @Override
    public void onMusicProgress(final int playbackProgress) {
        setMusicProgress(playbackProgress);
    }

    /**
     * Only the search item has an action; every item, known or not, is reported as handled.
     */
    private boolean onToolbarItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search_view) {
            mainPresenter.showSearch();
            return true;
        }

        return true;
    }

    final void onNavigationClicked(final View view) {
        playerPanelPresenter.collapse();
    }

    final void onTitleClicked(final View view) {
        playerPanelPresenter.collapse();
    }

    final void onFabMenuBackgroundClicked(final View view) {
        animateFabMenu(false, true);
    }

    final void onControlFabClicked(final View view) {
        animateFabMenu(true, true);
    }

    final void onPlayButtonClicked(final View view) {
        if (musicService != null) {
            musicService.togglePlayPause();
        }
    }

    final void onPlayPauseClicked(final View view) {
        if (musicService != null) {
            musicService.togglePlayPause();
        }
    }

    final void onNextClicked(final View view) {
        if (musicService != null) {
            musicService.playNext();
        }
    }

    final void onPreviousClicked(final View view) {
        if (musicService != null) {
            musicService.playPrevious();
        }
    }

    private void onRepeatClicked(final View view) {
        if (musicService != null) {
            // Moves the service to the mode after the current one. The icon is updated through
            // onRepeatModeChanged, not here.
            musicService.setRepeatMode(musicService.getRepeatMode().next());
        }
    }

    private void onShuffleClicked(final View view) {
        if (musicService != null) {
            musicService.setShuffleEnabled(!musicService.isShuffleEnabled());
        }
    }

    private void updateProgressDisplay(final int playbackProgress) {
        // Example: 75500 ms gives 75 s by integer division. The slider is moved only when a length
        // is known, that is when max is not 0.
        final int seconds = playbackProgress / 1000;
        currentPositionTextView.setText(DateTimeUtils.formatSeconds(seconds));
        if (musicSlider.getMax() != 0) {
            musicSlider.setProgress(seconds);
        }
    }

    /**
     * The menu closes without animation after any tap, even when the service is not connected and
     * nothing else happens.
     */
    private void onFabClicked(final View view) {
        if (musicService != null) {
            final PlayerMusic music = musicService.getCurrentMusic();
            switch (view.getId()) {
                case R.id.togglePlayListFab:
                    mainPresenter.togglePlayList();
                    break;
                case R.id.showDetailFab:
                    mainPresenter.showDetail(music.getVideoId());
                    break;
                case R.id.playVideoFab:
                    mainPresenter.playVideo(music.getVideoId());
                    break;
                case R.id.shareItemFab:
                    mainPresenter.share(music.getVideoId(), music.getTitle());
                    break;
            }
        }
        animateFabMenu(false, false);
    }
}
