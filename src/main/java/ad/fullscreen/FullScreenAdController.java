package ad.fullscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import action.AdActionType;
import bridge.AdEvent;
import core.AdSession;
import core.ApiErrorSource;
import layout.AdInfo;
import layout.NativeAdInfo;
import layout.NativeCta;
import layout.NativeTemplate;
import layout.VideoAdInfo;
import layout.VideoCta;
import layout.VideoTemplate;
import request.AdData;
import tracking.TrackingEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows the full-screen ad inside a {@link Dialog} and switches between its two views,
 * {@link #normalView} and {@link #currentView}, forwarding user interactions to the
 * {@link #eventDispatcher}.
 */
public class FullScreenAdController implements ApiErrorSource, AdWebView.EventListener {

    public final int originalUiVisibility;
    public final Activity activity;
    public final PlaylistSyncService player;
    public final Dialog dialog;
    public NativeAdView normalView;
    public NativeAdView currentView;
    public final FrameLayout container;
    public final int originalOrientation;
    public final AdDispatcher eventDispatcher;
    /**
     * Set once by close() and never reset; handleEvent checks it so skip, end and close events
     * stop touching the overlay after dismissal.
     */
    public final AtomicBoolean dismissed = new AtomicBoolean(false);
    public final Handler handler;
    public final AdData adData;
    public final AdInfo adInfo;
    public final AdConfig config;
    public final PlaylistRequest tracker;
    public final AdContext adContext;
    public final AdSession adSession;
    /**
     * A callback with no overridden methods, handed to every view this class creates.
     */
    public final AdViewEvents.Callback emptyListener = new AdViewEvents.Callback() {};
    public final boolean rewardEnabled;
    /**
     * Written by ShowDialogTask from the session just before the dialog is shown.
     */
    public int savedProgress;
    public int savedDuration;

    /**
     * @param activity        host activity
     * @param player          the player of the ad
     * @param eventDispatcher ad event dispatcher
     * @param adData          loaded ad data
     * @param adInfo          ad layout metadata
     * @param config          ad configuration
     * @param tracker         request passed on to the ad views
     * @param adContext       shared context
     */
    public FullScreenAdController(
            Activity activity,
            PlaylistSyncService player,
            AdDispatcher eventDispatcher,
            AdData adData,
            AdInfo adInfo,
            AdConfig config,
            PlaylistRequest tracker,
            AdContext adContext) {
        this.activity = activity;
        this.player = player;
        this.eventDispatcher = eventDispatcher;
        this.adData = adData;
        this.adInfo = adInfo;
        this.config = config;
        this.tracker = tracker;
        this.adContext = adContext;
        this.adSession = adContext.session;

        // The back-press override never lets an exception out: failures are logged, and the ad
        // stays open if close() did not finish.
        dialog =
                new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
                    @Override
                    public void onBackPressed() {
                        try {
                            // Reward ads require explicit confirmation before dismissal.
                            if (adData.meta.adType == MediaCacheItemState.VIDEO_REWARD
                                    && !FullScreenAdController.this.player.confirmExit()) {
                                return;
                            }
                            close();
                        } catch (Exception e) {
                            adContext.logger.logError(e);
                        }
                    }
                };

        // Enable hardware acceleration for the dialog window.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        container = new FrameLayout(activity);
        container.setBackgroundColor(
                Colors.parse(adInfo.backgroundColor));

        // Captured before any view requests its own orientation, so close() can restore the host's
        // setting.
        originalOrientation = activity.getRequestedOrientation();
        originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        handler = new Handler(Looper.getMainLooper());
        // Read once here; close() reports this value for layout type 3 even if the player's
        // setting changes later.
        rewardEnabled = player.isRewardEnabled();
    }

    /**
     * Returns {@code true} if the process of the given context's package is at the
     * {@link ActivityManager.RunningAppProcessInfo#IMPORTANCE_FOREGROUND} importance level.
     *
     * <p>Used by {@link PollActivityTask} to decide when to close the ad.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list counts as not in the foreground, so PollActivityTask closes the ad
        // on its first check.
        if (processes == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches on exact process name, so only the process named after the package counts; a
            // process named "pkg:sub" does not.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleEvent(AdEvent event, int duration) {
        // Branches follow the event type's ordinal, so reordering that enum's constants changes
        // which action runs.
        switch (event.type.ordinal()) {
            case 1:
                eventDispatcher.play();
                break;
            // End of playback. Completion comes from the secondary view's ad info if one is shown,
            // else from the video ad info. A template decides alone; without one, a null CTA gives
            // false.
            case 2:
                if (!dismissed.get()) {
                    boolean completed;
                    if (hasSecondaryView()) {
                        NativeAdInfo nativeInfo = adInfo.nativeAd;
                        NativeTemplate template = nativeInfo.template;
                        if (template != null) {
                            completed = template.enabled;
                        } else {
                            NativeCta cta = nativeInfo.cta;
                            completed = cta != null && cta.enabled;
                        }
                    } else {
                        VideoAdInfo videoInfo = adInfo.videoAd;
                        VideoTemplate template = videoInfo.template;
                        if (template != null) {
                            completed = template.enabled;
                        } else {
                            VideoCta cta = videoInfo.cta;
                            completed = cta != null && cta.enabled;
                        }
                    }
                    // With completed true, polling starts and closes the ad once the app leaves
                    // the foreground.
                    finishPlayback(completed);
                }
                break;
            case 3:
                eventDispatcher.updateProgress(duration);
                break;
            case 4:
                eventDispatcher.setMuted(!eventDispatcher.isMuted());
                break;
            case 5:
                if (!dismissed.get()) {
                    handleDismiss();
                }
                break;
            case 6:
                // Before dismissal the ad is closed; afterwards the replay goes to the dispatcher.
                if (!dismissed.get()) {
                    close();
                } else {
                    eventDispatcher.replay(duration);
                }
                break;
            case 7:
                // A URL event without data returns before reaching the dispatcher.
                if (event.data == null) {
                    return;
                }
                eventDispatcher.openUrl(event.data);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the full-screen ad overlay and releases its views.
     *
     * <p>Reports the completion state to the dispatcher, stops the player, restores the original
     * orientation and then either replays (reward ads) or reports the exit from full screen.
     */
    public void close() {
        // Guard against re-entrancy: only first call has effect.
        if (dismissed.getAndSet(true)) {
            return;
        }

        // Both views are released before completion is reported and the dialog is dismissed.
        if (normalView != null) {
            normalView.release();
        }
        if (currentView != null) {
            currentView.release();
        }

        // Completion state depends on the layout type.
        switch (adInfo.layout.type.ordinal()) {
            case 1:
                eventDispatcher.setCompleted(true);
                break;
            case 2:
                eventDispatcher.setCompleted(false);
                break;
            case 3:
                eventDispatcher.setCompleted(rewardEnabled);
                break;
            default:
                break;
        }

        dialog.dismiss();
        // Position is taken before stop() and passed as the duration to replay or to the exit
        // event.
        final int duration = player.getPosition();
        player.stop();
        activity.setRequestedOrientation(originalOrientation);

        if (adData.meta.adType == MediaCacheItemState.VIDEO_REWARD) {
            eventDispatcher.replay(duration);
        } else {
            final AdDispatcher d = eventDispatcher;
            final PlaylistSyncService p = d.playlistRef.get();
            final AdData ad = d.adDataRef.get();
            // If the dispatcher no longer holds the playlist or the ad, no exit task is posted, no
            // EXIT_FULL_SCREEN is sent and fullScreenController stays set.
            if (ad != null && p != null) {
                d.handler.post(new ExitFullScreenTask(d, p, ad));
                d.fullScreenController = null;
                d.sendEvent(d.createEvent(AdActionType.EXIT_FULL_SCREEN, duration));
            }
        }
    }

    /**
     * Seeks to {@code position} on the player and records a seek tracking event.
     *
     * @param position target playback position
     */
    public void seekTo(int position) {
        final AdDispatcher d = eventDispatcher;
        final PlaylistSyncService p = d.playlistRef.get();
        final AdData ad = d.adDataRef.get();
        // Does nothing, not even the seek, once either reference is gone.
        if (ad == null || p == null) {
            return;
        }

        // The event carries the start position, with the target under "st": seeking from 3000 to
        // 8000 sends SEEK at 3000 with st "8000".
        int startPosition = p.getPosition();
        p.seekTo(position);

        Map<String, String> values = new HashMap<>();
        values.put("st", position + "");
        TrackingEvent event = d.createEvent(AdActionType.SEEK, startPosition);
        event.params = values;
        d.sendEvent(event);
    }

    /**
     * Stops playback in the dispatcher and, if {@code completed}, starts polling so the ad is
     * closed once the app leaves the foreground.
     */
    public void finishPlayback(boolean completed) {
        eventDispatcher.setPlaybackActive(false);
        if (completed) {
            handler.post(new PollActivityTask(this));
        }
    }

    public int getPosition() {
        return player.getPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean hasSecondaryView() {
        return currentView != null;
    }

    /**
     * Tears down the current overlay view and replaces it with a newly created secondary view.
     *
     * <p>Depending on {@code adInfo.nativeAd.type}, the secondary view is a
     * {@link SettingBinding} built from the CTA, or a {@link NativeAdView} built from the
     * template if there is one.
     */
    public void switchToView() {
        // Clears the container and drops the normal view before a secondary view is built.
        container.removeAllViews();

        if (normalView != null) {
            normalView.release();
            normalView.removeAllViews();
            normalView = null;
        }
        if (currentView != null) {
            currentView.removeAllViews();
        }
        currentView = null;

        // Type ordinal 0 builds from the CTA, 1 from the template. Any other type, or a missing
        // template, leaves currentView null, so nothing is added and the orientation is unchanged.
        switch (adInfo.nativeAd.type.ordinal()) {
            case 0:
                currentView = new SettingBinding(
                        activity,
                        adContext,
                        player,
                        adData,
                        this,
                        adInfo.nativeAd.cta,
                        config,
                        this,
                        emptyListener);
                break;
            case 1:
                if (adInfo.nativeAd.template != null) {
                    currentView = new NativeAdView(
                            activity,
                            adContext,
                            player,
                            adData,
                            this,
                            new NativeAdView.ViewConfig(adInfo.nativeAd.template),
                            config,
                            tracker,
                            this,
                            emptyListener);
                }
                break;
        }

        if (currentView != null) {
            int orientation = currentView.getOrientation();
            activity.setRequestedOrientation(orientation);
            // Orientation is requested at once; the view is shown and added on a later pass of the
            // main looper.
            handler.post(new AddViewTask(this));
        }
    }

    /**
     * Shows the normal ad view and reports the skip to the dispatcher.
     */
    public void handleDismiss() {
        createNormalView();
        eventDispatcher.skip();
    }

    /**
     * Creates the normal video ad view, from the CTA or from the template depending on
     * {@code adInfo.videoAd.type}, and adds it to the container.
     */
    public final void createNormalView() {
        // Clears the container and the secondary view first, so hasSecondaryView() is false from
        // here on.
        container.removeAllViews();

        if (currentView != null) {
            currentView.release();
            currentView.removeAllViews();
            currentView = null;
        }

        if (normalView != null) {
            normalView.removeAllViews();
        }
        normalView = null;

        NativeAdView.ViewConfig viewConfig = null;
        switch (adInfo.videoAd.type.ordinal()) {
            case 0:
                viewConfig =
                        new NativeAdView.ViewConfig(
                                adInfo.videoAd.cta, adData.creative);
                break;

            case 1:
                if (adInfo.videoAd.template == null) {
                    return;
                }
                viewConfig = new NativeAdView.ViewConfig(adInfo.videoAd.template);
                break;

            // Other types return with the container already empty and both views null.
            default:
                return;
        }

        normalView =
                new NativeAdView(
                        activity,
                        adContext,
                        player,
                        adData,
                        this,
                        viewConfig,
                        config,
                        tracker,
                        this,
                        emptyListener);
        final int orientation = normalView.getOrientation();

        activity.setRequestedOrientation(orientation);

        // Reads normalView when the task runs, not now, so a view created later by another call is
        // the one added.
        handler.post(
                new SafeRunnable() {
                    @Override
                    public void execute() {
                        normalView.show();
                        container.addView(normalView);
                    }
                });
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Forward layout-size-change callbacks to both view instances.
        if (normalView != null) {
            normalView.sizeListener.onSizeChanged(width, height);
        }
        if (currentView != null) {
            currentView.sizeListener.onSizeChanged(width, height);
        }
    }
}
