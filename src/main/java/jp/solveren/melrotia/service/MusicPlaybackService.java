/*
 * Runs the app's background music player as a started and bound Android service that owns an
 * ExoPlayer instance, a MusicPlayingQueue, and the audio-focus, lock-screen and notification state
 * around them. Start intents and bound callers drive it: a track change goes through
 * setCurrentMusic and requestPlay into a 500 ms debounced subject, then playMusicDebounced
 * resolves a playable URL (a cached file, a plain URL or a DMC session URL) before
 * setDataSourceAndPlay prepares the player. Each status change passes through setPlayStatus, which
 * updates the remote control client, progress ticking, the watch log, the status listener and the
 * foreground notification. While a DMC track plays, a periodic PUT keeps its session alive, and
 * pausing, ending or switching tracks schedules the session's deletion. Playback and player
 * listener callbacks are delivered on the main thread.
 */
package jp.solveren.melrotia.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple2;
import com.ogaclejapan.rx.binding.tuple.Tuple4;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.event.PlaylistEditedEvent;
import jp.solveren.melrotia.event.ShowBillingDialogEvent;
import jp.solveren.melrotia.event.ShowChannelAdmissionDialogEvent;
import jp.solveren.melrotia.event.ShowLoginDialogEvent;
import jp.solveren.melrotia.event.ShowSnackBarEvent;
import jp.solveren.melrotia.event.ThumbnailCachedEvent;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.exception.NeedBillingException;
import jp.solveren.melrotia.exception.NeedChannelAdmissionException;
import jp.solveren.melrotia.exception.NeedLoginException;
import jp.solveren.melrotia.exception.NonMobileNetworkRequiredException;
import jp.solveren.melrotia.exception.ObjectNotFoundException;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.job.MusicCacheJob;
import jp.solveren.melrotia.job.RecordJob;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.model.api.dmc.DmcVideo;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.api.nicobus.response.VideoTypeInfo;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.PlayHistory;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.PlayerPlaylist;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.receiver.AudioBecomingNoisyReceiver;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.ExceptionUtils;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MusicUtils;
import jp.solveren.melrotia.util.NetworkManager;
import jp.solveren.melrotia.util.TokenUtils;

import mortar.dagger2support.DaggerService;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Receives ExoPlayer state and error callbacks as Player.EventListener and audio focus changes as
 * OnAudioFocusChangeListener; both are registered on itself in initPlayer and requestAudioFocus.
 */
public class MusicPlaybackService extends Service
    implements Player.EventListener, AudioManager.OnAudioFocusChangeListener {


  // Delay before the DMC session is deleted after playback has been paused.
  private static final long pauseDelayMillis = TimeUnit.MINUTES.toMillis(5);

  /**
   * One meter shared by every DefaultDataSourceFactory that setDataSourceAndPlay builds.
   */
  private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

  /**
   * Lists running services with Integer.MAX_VALUE as the limit so the list isn't cut short, counts
   * those whose class name matches this class, and blocks until the count is ready; a null
   * ActivityManager gives false.
   */
  public static boolean isServiceRunning(Context context) {
    ActivityManager manager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    return manager != null
        && Observable.from(manager.getRunningServices(Integer.MAX_VALUE))
        .filter(info -> info.service.getClassName().equals(MusicPlaybackService.class.getName()))
        .count()
        .toBlocking()
        .single() != 0;
  }

  /**
   * Binds with flags 0, so without BIND_AUTO_CREATE the bind never creates the service; the return
   * value says whether a bind was attempted, not whether it succeeded.
   */
  public static boolean bindIfRunning(Context context, ServiceConnection connection) {
    if (isServiceRunning(context)) {
      Intent intent = new Intent(context, MusicPlaybackService.class);
      context.bindService(intent, connection, 0);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sends ACTION_PAUSE through startService only when the service already runs, so pausing never
   * launches a stopped service.
   */
  public static void pauseService(Context context) {
    if (isServiceRunning(context)) {
      context.startService(
          createServiceIntent(context, MusicPlaybackService.ACTION_PAUSE)
      );
    }
  }

  public static void stopIfRunning(Context context) {
    if (isServiceRunning(context)) {
      context.stopService(new Intent(context, MusicPlaybackService.class));
    }
  }

  /**
   * Builds an implicit intent by action, limited to this app's package so no other app's component
   * receives it.
   */
  public static Intent createServiceIntent(Context context, String action) {
    Intent intent = new Intent(action);
    intent.setPackage(context.getPackageName());
    return intent;
  }

  /**
   * The autoPlay extra is read back by onStartCommand and passed to skip.
   */
  public static Intent createSkipIntent(Context context, boolean autoPlay) {
    Intent intent = new Intent(MusicPlaybackService.ACTION_SKIP);
    intent.setPackage(context.getPackageName());
    intent.putExtra(MusicPlaybackService.PARAM_AUTO_PLAY, autoPlay);
    return intent;
  }

  /**
   * Callbacks reach listeners through notifyPlaybackListeners, which delivers them on the main
   * thread after the triggering call returns.
   */
  public interface PlaybackListener {

    void onStopped(MusicPlayingQueue queue);

    void onPlaylistSet(MusicPlayingQueue queue, PlayerPlaylist playlist);

    void onMusicSet(MusicPlayingQueue queue, PlayerMusic music);

    void onError(MusicPlayingQueue queue, PlayerMusic music, PlaybackError error);

  }

  /**
   * Listeners registered through addPlayerListener receive these calls plus every PlaybackListener
   * call.
   */
  public interface PlayerListener extends PlaybackListener {

    void onRepeatModeChanged(RepeatMode newMode, MusicPlayingQueue queue);

    void onShuffleChanged(boolean shuffleOn, MusicPlayingQueue queue);

  }

  /**
   * Receives the player position in milliseconds from updateProgress, about every 600 ms while
   * playing, and 0 when progress is reset.
   */
  public interface MusicProgressListener {

    void onProgress(int timeMillis);

  }

  public enum RepeatMode {
    NONE,
    SINGLE,
    ALL;

    /**
     * Cycles NONE to ALL to SINGLE and back to NONE.
     */
    public RepeatMode next() {
      switch (this) {
        case NONE:
          return ALL;
        case SINGLE:
          return NONE;
        case ALL:
          return SINGLE;
        default:
          return NONE;
      }
    }
  }

  /**
   * Private key, so callers set it only through createSkipIntent.
   */
  private static final String PARAM_AUTO_PLAY = "autoPlay";

  /**
   * Action strings dispatched by onStartCommand; ACTION_PLAY and ACTION_PLAYPAUSE take the same
   * toggle path.
   */
  public static final String ACTION_PLAY =
      "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_PLAY";

  public static final String ACTION_PAUSE =
      "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_PAUSE";

  public static final String ACTION_PLAYPAUSE =
      "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_PLAYPAUSE";

  public static final String ACTION_SKIP =
      "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_SKIP";

  public static final String ACTION_REWIND =
      "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_REWIND";

  public static final String ACTION_STOP =
      "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_STOP";

  /**
   * Carries a Serializable PlayerPlaylist under PARAM_PLAYLIST and an optional PARAM_START_NOW
   * flag that starts the current track at once.
   */
  public static final String ACTION_SET_PLAYLIST =
      "jp.solveren.melrotia.service.MusicPlaybackService.ACTION_SET_PLAYLIST";

  public static final String PARAM_PLAYLIST = "playlist";

  public static final String PARAM_START_NOW = "startNow";


  /**
   * Injected fields are filled by component.inject in onCreate and stay null before it.
   */
  @Inject
  DaoSession daoSession;

  @Inject
  EventBus eventBus;

  @Inject
  MusicApiClient musicApiClient;

  @Inject
  Nicosid nicosid;

  @Inject
  TokenUtils tokenUtils;

  @Inject
  CachedGadgetApiClient gadgetApiClient;

  @Inject
  VideoStatusService videoStatusService;

  @Inject
  VideoCache videoCache;

  @Inject
  MusicCacheHelper musicCacheHelper;

  @Inject
  WatchEventLogService watchEventLogService;

  /**
   * Queue for VideoFetchJob, used when the notification finds no thumbnail for the current track.
   */
  @Inject
  JobManager videoFetchJobManager;

  @Inject
  NetworkManager networkManager;

  @Inject
  MelroTiaApiClient melroTiaApiClient;

  /**
   * Queue for MusicCacheJob, fed by onUrlFetched for playlist tracks not yet cached.
   */
  @Inject
  JobManager cacheJobManager;

  /**
   * Queue for RecordJob, fed once per inserted play history row.
   */
  @Inject
  JobManager recordJobManager;

  @Inject
  OkHttpClient httpClient;

  /**
   * Created in onCreate; setPlayStatus writes its playback state and updateMetadata its title,
   * artist and artwork.
   */
  RemoteControlClient remoteControlClient;


  /**
   * Null before initPlayer and after releasePlayer, which stopPlayback calls; setCurrentMusic
   * calls initPlayer, so choosing a track recreates it.
   */
  private SimpleExoPlayer player;

  private MappingTrackSelector trackSelector;

  /**
   * Null until setPlaylist; most public entry points return early or do nothing while it is null.
   */
  private MusicPlayingQueue playingQueue;

  private String userAgent;

  private final IBinder binder = new MusicPlaybackBinder();

  /**
   * Requested shuffle state, mirrored into each queue that setPlaylist builds.
   */
  private boolean shuffle;

  /**
   * True when the playlist has one track or none; setRepeatMode then turns ALL into SINGLE.
   */
  private boolean singleLoopEnabled = false;

  private AudioManager audioManager;

  /**
   * Remembers what the last focus change was, so that a later AUDIOFOCUS_GAIN can decide between
   * resuming playback and restoring a ducked volume.
   */
  private static class AudioFocusState {

    /**
     * Previous focusChange code, compared when focus is gained again; 0 after reset matches no
     * case.
     */
    private int lastFocusChange;
    private boolean volumeDucked;
    /**
     * Stream volume captured before ducking; meaningful only while volumeDucked is true.
     */
    private int savedVolume;
    /**
     * Whether playback was running when a transient loss arrived.
     */
    private boolean resumeOnFocusGain;
    private boolean focusLossPending;
    private boolean hasFocus;

    /**
     * Leaves volumeDucked and savedVolume alone; stopPlayback calls restoreVolume before reset so
     * the saved volume is written back first.
     */
    void reset() {
      lastFocusChange = 0;
      resumeOnFocusGain = false;
    }
  }
  private AudioFocusState audioFocusState = new AudioFocusState();

  /**
   * Self-rescheduling runnable set in onCreate; setPlayStatus starts and removes it.
   */
  private Runnable progressUpdater;
  /**
   * Wall-clock time of the last rewind press, used by onRewindPressed to detect quick second
   * presses.
   */
  private long lastRewindTime = 0;
  /**
   * Created when the service object is constructed, which Android does on the main thread, so
   * posted work runs there.
   */
  private Handler handler = new Handler();

  /**
   * Current DMC session; non-null only between resolveDmcUrl choosing a DMC URL and the session
   * being deleted or its heartbeat stopped; heartbeat and deletion read it.
   */
  private DmcVideo dmcVideo;
  /**
   * Periodic PUT heartbeat that keeps the DMC session alive; startPutSessionIfNeeded skips when it
   * is still active.
   */
  private Subscription sessionSubscription;
  private PlayerStatus status = PlayerStatus.STOPPED;
  private PlayerStatusChangedListener statusListener;
  /**
   * Tuple of track, addHistory, keepOnError and retainPosition, debounced so rapid track changes
   * fetch only the last one.
   */
  private PublishSubject<Tuple4<PlayerMusic, Boolean, Boolean, Boolean>> musicRequestSubject =
      PublishSubject.create();
  /**
   * In-flight URL fetch; unsubscribed when another track is chosen or playback stops, so a late
   * result cannot start a stale track.
   */
  private Subscription musicSubscription;
  private List<PlaybackListener> playbackListeners = new ArrayList<PlaybackListener>();
  private List<PlayerListener> playerListeners = new ArrayList<PlayerListener>();
  private MusicProgressListener progressListener;
  /**
   * Tuple of track and whether it played from a cached file, debounced so rapid changes record
   * only the track that settles.
   */
  private PublishSubject<Tuple2<PlayerMusic, Boolean>> historySubject =
      PublishSubject.create();

  /**
   * Pending timer that deletes the DMC session; at most one exists because delayDeleteSession
   * cancels the earlier one.
   */
  private Subscription delaySubscription;

  private RepeatMode repeatMode = RepeatMode.NONE;

  /**
   * Set when the playlist has one track or none; setShuffle then forces shuffle off.
   */
  private boolean shuffleBlocked = false;

  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  private final AudioBecomingNoisyReceiver noisyReceiver = new AudioBecomingNoisyReceiver();

  @Override
  public IBinder onBind(Intent intent) {
    // Every bind gets the same binder, whose getService returns this instance.
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    progressUpdater = this::updateProgress;

    // Debounce keeps a request only if no other follows within 500 ms; skips at 0, 200 and 400 ms
    // fetch only the third, at about 900 ms. Debounce emits off the main thread, hence observeOn.
    musicRequestSubject
        .debounce(500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onMusicRequest, e -> {Timber.w(e, null);});

    historySubject
        .debounce(500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onHistoryRequest, e -> {Timber.w(e, null);});

    // Injection must come before eventBus.register because eventBus is one of the injected fields.
    AppComponent component = DaggerService.getDaggerComponent(getApplicationContext());
    component.inject(this);
    eventBus.register(this);

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    initPlayer();

    // Media button presses are routed to MediaButtonEventReceiver, and the same component backs
    // the remote control client's PendingIntent.
    ComponentName eventReceiver =
        new ComponentName(getPackageName(), MediaButtonEventReceiver.class.getName());

    audioManager.registerMediaButtonEventReceiver(eventReceiver);

    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    intent.setComponent(eventReceiver);

    PendingIntent pendingIntent =
        PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

    remoteControlClient = new RemoteControlClient(pendingIntent);

    // Lock-screen controls offer next, stop, play and pause, without previous.
    remoteControlClient.setTransportControlFlags(
        RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_STOP
        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
    );

    audioManager.registerRemoteControlClient(remoteControlClient);

    // Starts in the playing state until setPlayStatus writes a real one.
    remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

    // The becoming-noisy broadcast, sent for example when headphones are unplugged, goes to
    // noisyReceiver.
    IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    registerReceiver(noisyReceiver, filter);
  }

  @Override
  public void onDestroy() {
    // Tears down in order: receiver, notification, in-flight fetch, event bus, progress ticks, an
    // immediate DMC session deletion through deleteSessionIfNeeded, then the player.
    unregisterReceiver(noisyReceiver);
    stopForeground(true);
    if (musicSubscription != null) {
      musicSubscription.unsubscribe();
    }
    eventBus.unregister(this);
    handler.removeCallbacks(progressUpdater);
    deleteSessionIfNeeded();
    releasePlayer();
    super.onDestroy();
  }

  private void initPlayer() {
    // Does nothing when a player exists; otherwise builds an adaptive track selector, the player
    // with this service as listener, and the user agent that setDataSourceAndPlay passes to its
    // data source factory.
    if (player == null) {
      AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
          new AdaptiveTrackSelection.Factory();
      trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);


      player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
      player.addListener(this);
      userAgent = Util.getUserAgent(this, getResources().getString(R.string.app_name));
    }
  }

  private void releasePlayer() {
    if (player != null) {
      // The listener is removed before release so no callbacks arrive from a released player.
      player.removeListener(this);
      player.release();
      player = null;
      trackSelector = null;
    }
  }

  private void abandonAudioFocus() {
    audioManager.abandonAudioFocus(this);
  }

  /**
   * Returns a Notification.Action as Object, and the Lollipop-and-later branch casts it back. Each
   * PendingIntent uses request code 0, but intents with different actions are not equal to
   * Android, so each action keeps its own PendingIntent.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private Object createAction(int iconId, String label, String action) {
    PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
        createServiceIntent(getApplicationContext(), action), 0);

    return new Notification.Action.Builder(iconId, label, pendingIntent).build();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Routes the action to a playback method; an unknown action is only logged.
    String action = intent.getAction();
    Timber.d("received action %s", action);
    if (TextUtils.equals(action, ACTION_SET_PLAYLIST)) {
      // Updates the playlist's last-play time asynchronously and without waiting, then installs
      // the queue.
      Serializable playlistArg = intent.getSerializableExtra(PARAM_PLAYLIST);
      if (playlistArg != null) {
        PlayerPlaylist playlist = (PlayerPlaylist) playlistArg;
        Playlist entity = playlist.getPlaylist();
        if (entity != null) {
          Playlist.updateLastPlayAt(daoSession.getPlaylistDao(), entity, DateTime.now(), eventBus)
              .subscribe(p -> {
                Timber.d("PlayList.lastPlayAt updated %s", p);
              }, e -> {
                Timber.w(e, null);
              });
        }
        setPlaylist(playlist);
      }
      boolean keepFront = intent.getBooleanExtra(PARAM_START_NOW, false);
      // Runs even when no playlist came with the intent; changeMusic then uses the existing queue,
      // or does nothing if there is none.
      if (keepFront) {
        changeMusic(true);
      }
    } else if (TextUtils.equals(action, ACTION_PLAYPAUSE)
        || TextUtils.equals(action, ACTION_PLAY)) {
      if (playingQueue != null) {
        // ACTION_PLAY also goes through the toggle, so receiving it while playing pauses.
        togglePlayPause();
      }
    } else if (TextUtils.equals(action, ACTION_PAUSE)) {
      pausePlayback();
    } else if (TextUtils.equals(action, ACTION_STOP)) {
      stopPlayback();
    } else if (TextUtils.equals(action, ACTION_SKIP)) {
      boolean autoPlay = intent.getBooleanExtra(PARAM_AUTO_PLAY, false);
      skip(autoPlay);
    } else if (TextUtils.equals(action, ACTION_REWIND)) {
      rewind();
    } else {
      Timber.d("not implemented action %s", action);
    }
    // START_NOT_STICKY means the system does not recreate the service after killing it.
    return START_NOT_STICKY;
  }

  private boolean requestAudioFocus() {
    // Asks for permanent focus on the music stream; true only when the request is granted at once.
    return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN
    ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
  }

  private void lowerVolumeForDuck() {
    // Saves the volume on the first duck only, so repeated duck events cannot overwrite it with an
    // already lowered value; the volume drops one step.
    if (!audioFocusState.volumeDucked) {
      audioFocusState.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
      audioFocusState.volumeDucked = true;
    }
  }

  private void restoreVolume() {
    // Writes back the saved volume and clears the flag, so a second call does nothing.
    if (audioFocusState.volumeDucked) {
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioFocusState.savedVolume, 0);
      audioFocusState.volumeDucked = false;
    }
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // Reacts to focus changes by comparing them with the previous change. For example, a transient
    // loss while playing stores resumeOnFocusGain true and pauses, and the next gain resumes; a
    // gain after a duck restores the volume; a gain after a permanent loss does nothing.
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        Timber.d("onAudioFocusChange : AUDIOFOCUS_GAIN");
        audioFocusState.hasFocus = true;
        switch (audioFocusState.lastFocusChange) {
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            if (audioFocusState.resumeOnFocusGain) {
              resumePlayback();
            }
            break;
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            restoreVolume();
            break;
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        Timber.d("onAudioFocusChange : AUDIOFOCUS_LOSS");
        audioFocusState.focusLossPending = false;
        audioFocusState.hasFocus = false;
        pausePlayback();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        Timber.d("onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT");
        audioFocusState.focusLossPending = false;
        audioFocusState.hasFocus = false;
        // Captured before pausePlayback clears playWhenReady, which would make isPlaying false.
        audioFocusState.resumeOnFocusGain = isPlaying();
        pausePlayback();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        Timber.d("onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        audioFocusState.focusLossPending = false;
        audioFocusState.hasFocus = false;
        lowerVolumeForDuck();
        break;
    }
    // Recorded after every change, including GAIN, so a second GAIN in a row matches no case and
    // does not resume twice.
    audioFocusState.lastFocusChange = focusChange;
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    // Empty strings stand in for title and id in the log when no track is current.
    PlayerMusic playerMusic = getCurrentMusic();
    String title = "";
    String videoId = "";
    if (playerMusic != null) {
      title = getCurrentMusic().getTitle();
      videoId = getCurrentMusic().getVideoId();
    }

    Timber.e(e, "onPlayerError : current video = %s, %s, isPlaying = %b, repeatMode = %s", title,
        videoId, isPlaying(), getRepeatMode()
    );
    // Read before pausePlayback clears playWhenReady; errors while already paused change no status
    // and notify no listener.
    boolean wasPlaying = isPlaying();
    if (playingQueue != null) {
      pausePlayback();
      // Picks NOT_CONVERTED when the network is connected and IO when it is not.
      PlaybackError error = PlaybackError.NOT_CONVERTED;
      if (!networkManager.isConnected()) {
        error = PlaybackError.IO;
      }
      if (wasPlaying) {
        setPlayStatus(PlayerStatus.PLAY_FAILURE);
      }
      // Stops the heartbeat and cancels the deletion timer that pausePlayback just scheduled.
      stopPutSessionIfNeeded();
      cancelDelaySession();
      if (wasPlaying) {
        notifyPlaybackError(error);
        if (!networkManager.isConnected()) {
          watchEventLogService.onPlaybackError(getCurrentMusic(), "stream_error");
        } else {
          watchEventLogService.onPlaybackError(getCurrentMusic(), "not_converted");
        }
      }
    }
  }

  /**
   * False when no track is current.
   */
  public boolean isCurrentMusic(String videoId) {
    PlayerMusic playerMusic = getCurrentMusic();
    return playerMusic != null && TextUtils.equals(playerMusic.getVideoId(), videoId);
  }

  @Subscribe
  public void onEvent(PlaylistEditedEvent event) {
    // Stops playback only when the edited playlist is the one playing, matched by id; a queue
    // whose playlist has no local entity is left alone.
    if (playingQueue != null) {
      Playlist localPlaylist = playingQueue.getPlaylist().getPlaylist();
      if (localPlaylist != null) {
        if (event.getPlaylist().getId().equals(localPlaylist.getId())) {
          stopPlayback();
        }
      }
    }
  }

  /**
   * The first press, or one at least 500 ms after the previous press while playing, calls
   * player.seekTo(0). Any other press goes to rewind(). For example, presses at 0 ms and 300 ms: the
   * second rewinds. lastRewindTime updates on every press.
   */
  public void onRewindPressed() {
    long now = System.currentTimeMillis();
    if (player != null && player.getPlayWhenReady() && now - lastRewindTime >= 500) {
      watchEventLogService.onPause();
      player.seekTo(0);
    } else {
      rewind();
    }
    lastRewindTime = now;
  }

  /**
   * Plays the cached file only when it exists and the DMC response is empty, clearing the session.
   * Otherwise it keeps dmc as the current session, attaches the video and flags the track as DMC,
   * so onPlayerStateChanged later starts the heartbeat for it.
   */
  private String resolveDmcUrl(boolean isLocal, File cacheFile, Video video, PlayerMusic playerMusic,
      DmcVideo dmc) {
    String url;
    if (isLocal && dmc.isEmpty()) {
      dmcVideo = null;
      url = cacheFile.getAbsolutePath();
    } else {
      dmcVideo = dmc;
      dmc.setVideo(video);
      playerMusic.setDmc(true);
      url = dmc.getContentUrl();
    }
    return url;
  }

  /**
   * Handed to bound clients so they can call the service's public methods directly.
   */
  public class MusicPlaybackBinder extends Binder {

    public MusicPlaybackService getService() {
      return MusicPlaybackService.this;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ThumbnailCachedEvent event) {
    PlayerMusic playerMusic = getCurrentMusic();
    // Refreshes the notification and lock-screen metadata only when the cached thumbnail belongs
    // to the current track.
    if (playerMusic != null && TextUtils.equals(event.getVideoId(), playerMusic.getVideoId())) {
      updateNotification();
      updateMetadata(getCurrentMusic());
    }
  }

  /**
   * Artist holds the video id and album the app name; artwork is attached only below Lollipop and
   * only if the cached thumbnail decodes. editMetadata(true) clears earlier fields first, so a
   * previous track's artwork does not remain.
   */
  private void updateMetadata(PlayerMusic playerMusic) {
    File cacheFile = ImageUtils.getCachedThumbnailFile(getApplicationContext(),
        playerMusic.getVideoId()
    );

    RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
    editor
        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, playerMusic.getVideoId())
        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getApplicationContext().getString(
            R.string.app_name))
        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, playerMusic.getTitle());
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && cacheFile != null) {
      Bitmap cache = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
      if (cache != null) {
        editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, cache);
      }
    }
    editor.apply();
  }

  private void setDataSourceAndPlay(String dataSource, boolean isLocal,
      boolean addHistory, long currentPosition) {
    Timber.d(
        "setDataSourceAndPlay dataSource=%s, isLocal=%b, needsRecord=%b, currentPosition=%d",
        dataSource, isLocal, addHistory, currentPosition
    );
    // Without a player nothing happens. A remote source with cellular data disabled and no
    // unmetered network fails with WIFI_REQUIRED instead of loading.
    if (player != null) {
      if (!isLocal && !networkManager.isCellularDataEnabled()
          && !networkManager.isUnmeteredNetworkActive()) {
        if (playingQueue != null) {
          setPlayStatus(PlayerStatus.PLAY_FAILURE);
          notifyPlaybackError(PlaybackError.WIFI_REQUIRED);
        }
      } else {
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
            new DefaultDataSourceFactory(this, userAgent, bandwidthMeter),
            new DefaultExtractorsFactory()
        ).createMediaSource(MediaItem.fromUri(Uri.parse(dataSource)));
        player.setMediaSource(mediaSource);
        player.prepare();
        // Seeks only when the position differs; a resume that retained 42000 ms seeks there after
        // prepare, while a new track at 0 skips the seek.
        if (player.getCurrentPosition() != currentPosition) {
          player.seekTo(currentPosition);
        }
        player.setPlayWhenReady(true);

        setPlayStatus(PlayerStatus.START_PLAYING);
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

        // History is queued through the debounced subject, so a track skipped within 500 ms is not
        // recorded.
        if (addHistory) {
          PlayerMusic playerMusic = getCurrentMusic();
          historySubject.onNext(Tuple.of(playerMusic, isLocal));
          watchEventLogService.notifyUpdate();
        }
      }
    }
  }

  private void requestPlay(PlayerMusic playerMusic, boolean addHistory, boolean keepOnError,
      boolean retainPosition) {
    // Without focus the whole service is stopped instead of playing silently.
    if (!requestAudioFocus()) {
      Timber.w("Failed to get AudioFocus.");
      stopPlayback();
      return;
    }
    // A resume keeps its current status rather than showing URL_FETCHING.
    if (!retainPosition) {
      setPlayStatus(PlayerStatus.URL_FETCHING);
    }
    // Metadata is written before the debounce, so the lock screen shows the new title even if this
    // request is later superseded.
    updateMetadata(playerMusic);

    musicRequestSubject.onNext(
        Tuple.of(playerMusic, addHistory, keepOnError, retainPosition)
    );
  }

  /**
   * A user-chosen track change: history recorded and playback from position 0.
   */
  private void changeMusic(boolean keepOnError) {
    setCurrentMusic(true, keepOnError, false);
  }

  /**
   * Fields a and b are the track and its from-cache flag.
   */
  private void onHistoryRequest(Tuple2<PlayerMusic, Boolean> value) {
    recordPlay(value.a, value.b);
  }

  /**
   * Fields a to d are track, addHistory, keepOnError and retainPosition.
   */
  private void onMusicRequest(Tuple4<PlayerMusic, Boolean, Boolean, Boolean> value) {
    playMusicDebounced(value.a, value.b, value.c, value.d);
  }

  /**
   * Plays whatever the queue reports as current; with no queue it does nothing. It cancels the
   * previous fetch, ensures a player, sets MUSIC_SET (which stops progress ticks), tells
   * listeners, and stops audio that is still playing before requesting the new URL.
   */
  private void setCurrentMusic(boolean addHistory, boolean keepOnError,
      boolean retainPosition) {
    if (playingQueue == null) {
      return;
    }

    if (musicSubscription != null) {
      musicSubscription.unsubscribe();
    }

    initPlayer();

    PlayerMusic playerMusic = getCurrentMusic();

    setPlayStatus(PlayerStatus.MUSIC_SET);
    notifyPlaybackListeners(l -> notifyMusicSet(playerMusic, l));

    if (player != null && player.getPlayWhenReady()) {
      player.stop();
    }

    requestPlay(playerMusic, addHistory, keepOnError, retainPosition);
  }

  private void playMusicDebounced(final PlayerMusic playerMusic, boolean addHistory,
      boolean keepOnError, boolean retainPosition) {
    Timber.d("playMusicDebounced : " + playerMusic.getTitle());

    // A returned unlocked cache file makes the track local; null means it must stream.
    final File cacheFile =
        MusicUtils.getUnlockedMusicFile(getApplicationContext(), playerMusic.getVideoId());
    final boolean isLocal = cacheFile != null;

    if (musicSubscription != null && !musicSubscription.isUnsubscribed()) {
      musicSubscription.unsubscribe();
    }

    watchEventLogService.onMusicStart(playerMusic);

    // The previous track's DMC session is deleted at once, before a new one can be fetched.
    deleteSessionIfNeeded();

    // Reset here and set again only if resolveDmcUrl picks a DMC URL.
    playerMusic.setDmc(false);

    // Fetches the video and its type info, then picks a URL. An unknown video fails with
    // ObjectNotFoundException; a network policy that forbids streaming fails with
    // NonMobileNetworkRequiredException. Online DMC videos get a session URL with a possible cache
    // fallback; other online videos get a plain URL, with the cached file used instead when it
    // exists. Offline play uses the cached file. Results and errors come back on the main thread.
    musicSubscription =
        musicApiClient.fetchVideoAndInfo(
            playerMusic.getVideoId(), dmcVideo, cacheFile, retainPosition
        )
            .<String>flatMap(pair -> {
              Video video = pair.first;
              VideoTypeInfo typeInfo = pair.second;
              if (!videoStatusService.isVideoFound(playerMusic.getVideoId())) {
                return Observable.<String>error(new ObjectNotFoundException());
              } else if (video != null
                         && video.isChannelVideo()) {
                // Keeps the channel id so billing and channel-admission dialogs in onPlayError can
                // name the channel.
                playerMusic.setChannelId(video.getChannelId());
              }

              if (!isLocal && !networkManager.isCellularDataEnabled()
                  && !networkManager.isUnmeteredNetworkActive()) {
                return Observable.<String>error(new NonMobileNetworkRequiredException());
              }

              if (networkManager.isConnected()) {
                if (typeInfo != null && typeInfo.isDmcVideo()) {
                  Observable<DmcVideo> fetch = musicApiClient.fetchDmcVideo(
                      watchEventLogService.getSessionId(), typeInfo, playerMusic.isPay(), isLocal
                  );
                  return fetch.map(dmc -> resolveDmcUrl(isLocal, cacheFile, video, playerMusic, dmc
                  )).onErrorResumeNext(e -> fallbackToLocal(isLocal, cacheFile, e));
                } else {
                  return musicApiClient.fetchPlaybackUrl(playerMusic.getVideoId(),
                      playerMusic.isPay()
                  )
                      .map(url -> {
                        if (isLocal) {
                          return cacheFile.getAbsolutePath();
                        } else {
                          return url;
                        }
                      });
                }
              } else {
                return isLocal ? Observable.just(cacheFile.getAbsolutePath()) :
                    Observable.<String>error(null);
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(url -> onUrlFetched(playerMusic, isLocal, addHistory, retainPosition, url),
                e -> onPlayError(playerMusic, keepOnError, e)
            );
  }

  /**
   * Falls back to the cached file only when one exists and the error is either a maintenance
   * status or an IOException; it clears the session so no heartbeat starts. The same IOException
   * without a cached file reaches onPlayError.
   */
  private Observable<String> fallbackToLocal(boolean isLocal, File cacheFile, Throwable e) {
    ApiStatus apiStatus = ExceptionUtils.getApiStatus(e);
    boolean isMaintenance = apiStatus != null && apiStatus.isInMaintenance();
    boolean shouldFallback = isLocal && (isMaintenance || e instanceof IOException);
    if (shouldFallback) {
      dmcVideo = null;
      String fallbackUrl = cacheFile.getAbsolutePath();
      return Observable.just(fallbackUrl);
    } else {
      return Observable.error(e);
    }
  }

  private void onUrlFetched(PlayerMusic playerMusic, boolean isLocal, boolean addHistory,
      boolean retainPosition, String url) {
    setPlayStatus(PlayerStatus.URL_FETCHED);
    playerMusic.setPlayable(true);
    // The position is read before setDataSourceAndPlay replaces the source, so a resume continues
    // where the player stood.
    long currentPosition = retainPosition ? player.getCurrentPosition() : 0;
    setDataSourceAndPlay(url, isLocal, addHistory, currentPosition);

    musicCacheHelper.touchMusic(playerMusic.getVideoId());
    // Queues a download of the URL just used, for playlist tracks that have no music file and are
    // marked cacheable.
    if (playerMusic.isPlayListItem()) {
      if (!MusicUtils.hasMusicFile(getApplicationContext(), playerMusic.getVideoId())) {
        if (playerMusic.getCacheable()) {
          cacheJobManager.addJobInBackground(new MusicCacheJob(playerMusic.getVideoId(), url));
        }
      }
    }
  }

  private void onPlayError(PlayerMusic playerMusic, boolean keepOnError, Throwable throwable) {
    // Maps the failure type to a user-facing event and a watch-log reason after marking the status
    // failed. Maintenance shows only a snackbar; other API status errors report IO. Login, billing
    // and channel-admission errors mark the track unplayable and post their dialog event.
    setPlayStatus(PlayerStatus.PLAY_FAILURE);
    if (throwable instanceof ApiStatusException) {
      ApiStatus status = ExceptionUtils.getApiStatus(throwable);
      boolean isMaintenance = status != null && status.isInMaintenance();
      if (isMaintenance) {
        eventBus.post(new ShowSnackBarEvent(
            getApplicationContext().getString(2131886542),
            getApplicationContext().getString(2131886187),
            null
        ));
      } else {
        notifyPlaybackError(PlaybackError.IO);
        watchEventLogService.onPlaybackError(playerMusic, "not_found");
      }
    } else if (throwable instanceof NonMobileNetworkRequiredException) {
      notifyPlaybackError(PlaybackError.WIFI_REQUIRED);
      watchEventLogService.onPlaybackError(playerMusic, "non_mobile_network");
    } else if (throwable instanceof ObjectNotFoundException) {
      eventBus.post(new ShowSnackBarEvent(
          getApplicationContext().getString(2131886546),
          getApplicationContext().getString(2131886187),
          null
      ));
      watchEventLogService.onPlaybackError(playerMusic, "not_found");
    } else if (throwable instanceof NeedLoginException) {
      markNotPlayable(playerMusic, keepOnError);
      eventBus.post(new ShowLoginDialogEvent());
      watchEventLogService.onPlaybackError(playerMusic, "not_login");
    } else if (throwable instanceof NeedBillingException) {
      markNotPlayable(playerMusic, keepOnError);
      eventBus.post(
          new ShowBillingDialogEvent(playerMusic.getChannelId(), playerMusic.getVideoId()));
      watchEventLogService.onPlaybackError(playerMusic, "need_billing");
    } else if (throwable instanceof NeedChannelAdmissionException) {
      markNotPlayable(playerMusic, keepOnError);
      eventBus.post(
          new ShowChannelAdmissionDialogEvent(playerMusic.getChannelId(), playerMusic.getVideoId()));
      watchEventLogService.onPlaybackError(playerMusic, "need_channel_admission");
    } else {
      Timber.w(throwable, null);
      notifyPlaybackError(PlaybackError.IO);
      watchEventLogService.onPlaybackError(playerMusic, "other");
    }
  }

  /**
   * Runs synchronously on the subscribing thread; timestamps are whole seconds since the epoch.
   */
  private void insertPlayHistory(PlayerMusic playerMusic, boolean existsInCache, Subscriber subscriber) {
    PlayHistory playHistory =
        PlayHistory.createFromPlayerMusic(playerMusic, System.currentTimeMillis() / 1000, existsInCache);
    daoSession.getPlayHistoryDao().insert(playHistory);
    subscriber.onNext(playHistory);
    subscriber.onCompleted();
  }

  private void onHistoryRecorded(PlayHistory p) {
    // Each inserted history row enqueues one RecordJob.
    recordJobManager.addJobInBackground(new RecordJob());
  }

  private void recordPlay(PlayerMusic playerMusic, boolean existsInCache) {
    // Tracks outside a playlist are also reported to the trend API; a failure there is only logged
    // and does not stop the local history insert.
    if (!playerMusic.isPlayListItem()) {
      melroTiaApiClient.track(playerMusic.getVideoId(), playerMusic.getTitle()).subscribe(p -> {
        Timber.d("Track trend %s", playerMusic);
      }, t -> {
        Timber.w(t, null);
      });
    }

    Observable.<PlayHistory>create((s) -> insertPlayHistory(playerMusic, existsInCache, s))
        .doOnNext((p) -> {
          Timber.d("Play history created %s", p);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((p) -> onHistoryRecorded(p),
            (t) -> Timber.w(t, null)
        );

  }

  private void markNotPlayable(PlayerMusic playerMusic, boolean keepOnError) {
    playerMusic.setPlayable(false);
    // The NOT_PLAYABLE error reaches listeners only when keepOnError is true; the flag on the
    // track is set either way.
    if (keepOnError) {
      notifyPlaybackError(PlaybackError.NOT_PLAYABLE);
    }
  }

  /**
   * Full teardown: cancels the fetch, stops and releases the player, sets STOPPED, notifies
   * listeners, drops the notification, gives up focus, writes back a ducked volume, clears focus
   * state and asks the service to stop itself.
   */
  private void stopPlayback() {

    if (musicSubscription != null) {
      musicSubscription.unsubscribe();
    }
    if (player != null) {
      player.stop();
      releasePlayer();
    }

    remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);

    setPlayStatus(PlayerStatus.STOPPED);
    notifyPlaybackListeners(l -> notifyStopped(l));

    stopForeground(true);
    abandonAudioFocus();
    restoreVolume();
    audioFocusState.reset();
    stopSelf();
  }

  private void cancelDelaySession() {
    // Clears the field only when the timer was still pending.
    if (delaySubscription != null && !delaySubscription.isUnsubscribed()) {
      delaySubscription.unsubscribe();
      delaySubscription = null;
    }
  }

  private void resumePlayback() {
    // Losing the focus request stops the service, as in requestPlay.
    if (!requestAudioFocus()) {
      Timber.w("Failed to get AudioFocus.");
      stopPlayback();
      return;
    }
    if (playingQueue != null && player != null) {
      // Cancelling the pending deletion means a pause shorter than five minutes keeps the DMC
      // session alive.
      cancelDelaySession();
      player.setPlayWhenReady(true);
      setPlayStatus(PlayerStatus.PLAYING);
    }
  }

  private void playOrRestart() {
    // Replays the current track from position 0 with a fresh URL fetch.
    playWithRetry(false);
  }

  private void playWithRetry(boolean retainPosition) {
    // Does nothing while the player wants to play. Otherwise it re-fetches the current track
    // without recording history and with keepOnError true; retainPosition keeps the position and
    // skips resetting the progress display.
    if (!isPlaying()) {
      if (!retainPosition) {
        postOnHandler(this::resetProgress);
      }
      setCurrentMusic(false, true, retainPosition);
    }
  }

  private void pausePlayback() {
    // Status changes only while a queue exists, but the session deletion is scheduled regardless.
    if (player != null) {
      player.setPlayWhenReady(false);
    }
    if (playingQueue != null) {
      setPlayStatus(PlayerStatus.PAUSED);
    }

    // Schedules the DMC session deletion five minutes out; a pause at time t with no resume
    // deletes it at t plus five minutes and then stops the heartbeat.
    delayDeleteSession(pauseDelayMillis);
  }

  private void deleteSessionIfNeeded() {
    Timber.d("deleteSessionIfNeeded");
    // delayDeleteSession copies dmcVideo before the next lines clear it, so this order must stay.
    if (dmcVideo != null) {
      delayDeleteSession(0);
      stopPutSessionIfNeeded();
      dmcVideo = null;
    }
  }

  private void updateProgress() {
    // Reports only while playing, but reschedules itself every 600 ms until MUSIC_SET, PAUSED or
    // PLAY_END removes it.
    if (progressListener != null && isPlaying()) {
      progressListener.onProgress((int) player.getCurrentPosition());
    }
    handler.postDelayed(progressUpdater, 600);
  }

  private void startPutSessionIfNeeded() {
    // Needs a session and no running heartbeat, so repeated READY states do not start a second
    // one.
    if (dmcVideo == null) {
      return;
    }
    if (sessionSubscription != null && !sessionSubscription.isUnsubscribed()) {
      return;
    }
    try {
      long delay = dmcVideo.getSessionUpdateInterval();
      Timber.d("startPutSessionIfNeeded : interval = %d", delay);
      // Each tick after the session's update interval, in milliseconds, PUTs the session and
      // stores the returned one; a failed PUT keeps the old session, so the heartbeat keeps
      // running.
      sessionSubscription = Observable.interval(delay, TimeUnit.MILLISECONDS)
          .flatMap(this::putSession)
          .subscribeOn(Schedulers.io())
          .subscribe(this::setDmcVideo, e -> {});
    } catch (IllegalStateException ex) {
      Timber.w(ex, "startPutSessionIfNeeded");
    }
  }

  private void stopPutSessionIfNeeded() {
    Timber.d("stopPutSessionIfNeeded");
    // Clears dmcVideo only when a heartbeat was running; with none, the session field is left as
    // is.
    if (sessionSubscription != null && !sessionSubscription.isUnsubscribed()) {
      sessionSubscription.unsubscribe();
      sessionSubscription = null;
      dmcVideo = null;
    }
  }

  private void delayDeleteSession(long durationMillis) {
    Timber.d("delayDeleteSessionIfNeeded : %d", durationMillis);
    // Only one deletion may be pending, so an earlier timer is cancelled before the session is
    // captured.
    cancelDelaySession();
    final DmcVideo video = dmcVideo;
    if (video != null) {
      // After the delay (0 for an immediate delete) the delete API runs on an I/O thread;
      // completion or failure then stops the heartbeat.
      delaySubscription =
          Observable.just(video)
              .subscribeOn(Schedulers.io())
              .delay(durationMillis, TimeUnit.MILLISECONDS)
              .flatMap(v -> requestPrireVia(v))
              .subscribe(
                  j -> {},
                  e -> onDeleteSessionError(e),
                  this::stopPutSessionIfNeeded
              );
    }
  }

  private Observable<Boolean> requestPrireVia(DmcVideo video) {
    return musicApiClient.deletePrireVia(video);
  }

  /**
   * The tick value is ignored; the session is read from the field at each tick.
   */
  private Observable<DmcVideo> putSession(Long aLong) {
    Timber.d("Session API(PUT)");
    return musicApiClient.updatePrireVia(dmcVideo)
        .onErrorResumeNext(this::onPutSessionError);
  }

  private void setDmcVideo(DmcVideo dmcVideo) {
    this.dmcVideo = dmcVideo;
  }

  /**
   * Keeps the heartbeat alive by emitting the unchanged session instead of the error.
   */
  private Observable<DmcVideo> onPutSessionError(Throwable error) {
    Timber.w(error, "Session API(PUT) failed.");
    return Observable.just(dmcVideo);
  }

  private void onDeleteSessionError(Throwable error) {
    Timber.w(error, "delayDeleteSessionIfNeeded#onError");
    stopPutSessionIfNeeded();
  }

  public void updateNotification() {
    PlayerMusic playerMusic = getCurrentMusic();
    boolean shouldShowNotification;
    // The notification shows in every state except STOPPED and PLAYLIST_SET, and only when a track
    // is current; otherwise the foreground state and its notification are dropped.
    switch (status) {
      case MUSIC_SET:
      case URL_FETCHING:
      case URL_FETCHED:
      case PLAY_FAILURE:
      case START_PLAYING:
      case PLAYING:
      case PAUSED:
      case PLAY_END:
        shouldShowNotification = playerMusic != null;
        break;
      case STOPPED:
      case PLAYLIST_SET:
      default:
        shouldShowNotification = false;
        break;
    }

    if (shouldShowNotification) {
      setNotificationAndStartForeground();
    } else {
      stopForeground(true);
    }
  }

  private void setNotificationAndStartForeground() {
    PlayerMusic playerMusic = getCurrentMusic();
    Context context = getApplicationContext();

    PendingIntent rewindPendingIntent = PendingIntent.getService(context, 0,
        createServiceIntent(context, ACTION_REWIND), 0
    );
    // The play or pause intent is chosen from the state at build time; setPlayStatus rebuilds the
    // notification after each status change.
    PendingIntent playPauseIntent = PendingIntent.getService(context, 0,
        createServiceIntent(context, isPlaying() ? ACTION_PAUSE : ACTION_PLAY), 0
    );
    PendingIntent skipPendingIntent = PendingIntent.getService(context, 0,
        createSkipIntent(context, false), 0
    );
    PendingIntent stopPendingIntent = PendingIntent.getService(context, 0,
        createServiceIntent(context, ACTION_STOP), 0
    );
    PendingIntent playerPendingIntent = PendingIntent.getActivity(context, 0,
        new Intent(context, MainActivity.class), 0
    );
    String videoId = playerMusic.getVideoId();
    // Uses a cached thumbnail when there is one; when none exists at all, a fetch job is queued,
    // and the later ThumbnailCachedEvent refreshes this notification.
    File cacheFile = ImageUtils.getCachedThumbnailFile(context, videoId);
    Bitmap cache = null;
    if (cacheFile != null) {
      cache = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
    } else if (!ImageUtils.hasThumbnail(context, videoId)) {
      videoFetchJobManager.addJobInBackground(new VideoFetchJob(videoId));
    }

    Notification notification;
    // Custom layout before Lollipop, media style notification afterwards.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      RemoteViews contentView = new RemoteViews(getPackageName(), 2131558546);
      contentView.setTextViewText(R.id.notification_player__view_music_title,
          playerMusic.getTitle()
      );
      contentView.setImageViewResource(R.id.notification_player__button_play_pause,
          isPlaying() ? 2131231076 : 2131231072
      );
      contentView.setOnClickPendingIntent(R.id.notification_player__button_previous,
          rewindPendingIntent
      );
      contentView.setOnClickPendingIntent(R.id.notification_player__button_next,
          skipPendingIntent
      );
      contentView.setOnClickPendingIntent(R.id.notification_player__button_play_pause,
          playPauseIntent
      );
      contentView.setOnClickPendingIntent(R.id.notification_player__button_stop,
          stopPendingIntent
      );
      contentView.setImageViewResource(R.id.notification_player__view_thumbnail,
          2131231119
      );
      if (cache != null) {
        contentView.setImageViewBitmap(R.id.notification_player__view_thumbnail, cache);
      }
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Player");
      builder.setOngoing(true);
      builder.setContent(contentView);
      builder.setContentIntent(playerPendingIntent);
      builder.setSmallIcon(2131231029);
      notification = builder.build();
    } else {
      Notification.MediaStyle style = new Notification.MediaStyle();
      Notification.Builder builder = new Notification.Builder(context)
          .setOngoing(true)
          .setShowWhen(false)
          .setPriority(Notification.PRIORITY_HIGH)
          .setVisibility(Notification.VISIBILITY_PUBLIC)
          .setSmallIcon(2131231029)
          .setContentIntent(playerPendingIntent)
          .setContentTitle(playerMusic.getTitle())
          .setStyle(style);
      // Notification channels exist from API 26, so the channel is set only there.
      if (26 <= Build.VERSION.SDK_INT) {
        builder.setChannelId("Player");
      }
      // Shows all four actions in compact view: previous, play or pause, next, stop, in the order
      // they are added below.
      style.setShowActionsInCompactView(0, 1, 2, 3);
      if (cache != null) {
        builder.setLargeIcon(ImageUtils.centerCropSquare(ImageUtils.cropBlackArea(cache), -1, 0));
      }
      builder.addAction(
          (Notification.Action) createAction(2131231073, "Previous",
              ACTION_REWIND
          ));
      if (isPlaying()) {
        builder.addAction(
            (Notification.Action) createAction(2131231076, "Pause", ACTION_PAUSE)
        );
      } else {
        builder.addAction(
            (Notification.Action) createAction(2131231072, "Play",
                ACTION_PLAY
            ));
      }
      builder.addAction(
          (Notification.Action) createAction(2131231069, "Next", ACTION_SKIP)
      );
      builder.addAction(
          (Notification.Action) createAction(2131231068, "Stop", ACTION_STOP));
      notification = builder.build();
    }

    // The same id on every call replaces the existing notification instead of adding another.
    startForeground(2131362358, notification);
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    Timber.d("onPlayerStateChanged : playWhenReady = %b, playbackState = %d", playWhenReady,
        playbackState
    );
    // Only READY and ENDED change state; idle and buffering are ignored.
    switch (playbackState) {
      case Player.STATE_IDLE:
      case Player.STATE_BUFFERING:
        break;
      case Player.STATE_READY:
        if (playWhenReady) {
          if (playingQueue != null) {
            setPlayStatus(PlayerStatus.PLAYING);
            // The DMC heartbeat starts here, once the player is actually ready to play.
            startPutSessionIfNeeded();
          }
        }
        break;
      case Player.STATE_ENDED:
        // Rewinds to 0 first, so a track that has ended restarts if the user presses play.
        seekSeconds(0);
        if (repeatMode == RepeatMode.SINGLE) {
          if (playWhenReady) {
            // Clears playWhenReady first because playOrRestart does nothing while isPlaying is
            // true.
            player.setPlayWhenReady(false);
            playOrRestart();
          }
        } else {
          setPlayStatus(PlayerStatus.PLAY_END);
          // With a next track the player moves on; otherwise it parks paused at 0 with the session
          // deleted.
          if (playingQueue != null && playingQueue.hasNext()) {
            changeMusic(true);
          } else {
            player.setPlayWhenReady(false);

            handler.post(this::zeroProgress);
            setPlayStatus(PlayerStatus.PAUSED);
            deleteSessionIfNeeded();
          }
        }
        break;
    }
  }

  @Override
  public void onLoadingChanged(boolean b) {

  }

  @Override
  public void onSeekProcessed() {

  }

  public boolean isPlaying() {
    // Reflects intent to play, so it is also true while buffering or fetching after a play
    // request.
    return player != null && player.getPlayWhenReady();
  }

  public void playIfNotPlaying() {
    // Does nothing when already playing or when no track is current.
    if (!isPlaying() && getCurrentMusic() != null) {
      playOrRestart();
    }
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

  }

  @Override
  public void onPositionDiscontinuity(int i) {

  }

  /**
   * Only reports a pause at msec to the watch log; the player does not move.
   */
  public void reportSeek(int msec) {
    if (player != null) {
      watchEventLogService.pauseAt(msec);
    }
  }

  public void seekSeconds(int sec) {
    if (player != null) {
      // Converts whole seconds to milliseconds, so 90 seeks to 90000 ms.
      player.seekTo(sec * 1000);
      watchEventLogService.resumeAt(sec);
    }
  }

  public void setSingleLoop(boolean singleLoop) {
    this.singleLoopEnabled = singleLoop;
    // Enabling the single loop turns ALL into SINGLE; disabling it leaves the repeat mode
    // unchanged.
    if (singleLoop && repeatMode == RepeatMode.ALL) {
      setRepeatMode(RepeatMode.SINGLE);
    }
  }

  public void playQueueItem(int index) {
    // Plays only when the queue accepts the index.
    if (playingQueue != null && playingQueue.seekTo(index)) {
      changeMusic(true);
    }
  }

  public PlayerMusic getCurrentMusic() {
    return (playingQueue != null) ? playingQueue.getCurrentMusic() : null;
  }

  public void setPlaylist(PlayerPlaylist playlist) {
    // One track or none blocks shuffle and forces single loop, so a one-track list in ALL repeat
    // becomes SINGLE before the queue is built with the current repeat and shuffle. Playback is
    // not started here.
    int playListSize = playlist.getMusics().size();
    setShuffleBlocked(playListSize <= 1);
    setSingleLoop(playListSize <= 1);

    playingQueue =
        new MusicPlayingQueue(playlist, (repeatMode == RepeatMode.ALL), shuffle);

    setPlayStatus(PlayerStatus.PLAYLIST_SET);
    notifyPlaybackListeners(l -> notifyPlaylistSet(playlist, l));
  }

  private void notifyPlaylistSet(PlayerPlaylist playlist, PlaybackListener listener) {
    listener.onPlaylistSet(playingQueue, playlist);
  }

  public RepeatMode getRepeatMode() {
    return repeatMode;
  }

  public void setPlayStatus(PlayerStatus status) {
    Timber.d("setPlayStatus : %s ( %s )", status, this.status);
    // The watch log sees the old and new status before the field changes.
    watchEventLogService.onPlayerStatusChanged(this.status, status, player, playingQueue,
        getCurrentMusic());
    this.status = status;
    switch (status) {
      case STOPPED:
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        break;
      case PLAYLIST_SET:
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        break;
      case MUSIC_SET:
        handler.removeCallbacks(progressUpdater);
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
        break;
      case URL_FETCHING:
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
        break;
      case URL_FETCHED:
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
        break;
      case PLAY_FAILURE:
        // A failure also clears playWhenReady, so isPlaying turns false.
        if (player != null) {
          player.setPlayWhenReady(false);
        }
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        break;
      case START_PLAYING:
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        break;
      case PLAYING:
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        // Progress ticks start 100 ms after playback begins.
        handler.postDelayed(progressUpdater, 100);
        break;
      case PAUSED:
        handler.removeCallbacks(progressUpdater);
        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        break;
      case PLAY_END:
        handler.removeCallbacks(progressUpdater);
        break;
    }
    // The status listener and notification update on the handler, after this call returns.
    postOnHandler(() -> notifyStatusChanged(status));
  }

  private void notifyStatusChanged(PlayerStatus status) {
    if (statusListener != null) {
      statusListener.onPlayerStatusChanged(status);
    }
    updateNotification();
  }

  private void postOnHandler(Runnable runnable) {
    handler.post(runnable);
  }

  public void setStatusListener(PlayerStatusChangedListener listener) {
    this.statusListener = listener;
    // Only one listener is kept; a new one replaces the old and gets the current status at once.
    if (listener != null) {
      listener.onPlayerStatusChanged(status);
    }
  }

  public void setProgressListener(MusicProgressListener listener) {
    this.progressListener = listener;
  }

  private void resetProgress() {
    if (progressListener != null) {
      progressListener.onProgress(0);
    }
  }

  private void zeroProgress() {
    if (progressListener != null) {
      progressListener.onProgress(0);
    }
  }

  public void setRepeatMode(RepeatMode repeatMode) {
    // With the single loop on, ALL is stored as SINGLE; only a real change is logged, pushed to
    // the queue and broadcast.
    if (singleLoopEnabled && repeatMode == RepeatMode.ALL) {
      repeatMode = RepeatMode.SINGLE;
    }
    if (this.repeatMode != repeatMode) {
      this.repeatMode = repeatMode;
      watchEventLogService.setRepeatMode(repeatMode);
      if (playingQueue != null) {
        // The queue's own repeat covers only ALL; SINGLE is handled in onPlayerStateChanged.
        playingQueue.setRepeatEnabled(repeatMode == RepeatMode.ALL);
      }
      notifyPlayerListeners(l -> notifyRepeatModeChanged(l));
    }
  }

  public void setShuffleBlocked(boolean shuffleBlocked) {
    this.shuffleBlocked = shuffleBlocked;
    if (shuffleBlocked) {
      setShuffle(false);
    }
  }

  public void setShuffle(boolean shuffle) {
    // A blocked shuffle is forced off; only a real change reaches the queue and listeners.
    if (shuffleBlocked) {
      shuffle = false;
    }
    if (this.shuffle != shuffle) {
      this.shuffle = shuffle;
      if (playingQueue != null) {
        playingQueue.setShuffleEnabled(shuffle);
      }
      notifyPlayerListeners(l -> notifyShuffleChanged(l));
    }
  }

  public boolean isShuffle() {
    return shuffle;
  }

  public void togglePlayPause() {
    // Playing pauses; after a failure the track restarts with a new fetch. A DMC track whose
    // heartbeat is gone, for example after a pause of more than five minutes deleted the session,
    // is re-fetched at the same position. Otherwise playback just resumes.
    if (isPlaying()) {
      pausePlayback();
    } else if (status == PlayerStatus.PLAY_FAILURE) {
      playOrRestart();
    } else if (shouldPutSession()) {
      playWithRetry(true);
    } else {
      resumePlayback();
    }
  }

  private boolean shouldPutSession() {
    PlayerMusic currentMusic = getCurrentMusic();
    return currentMusic != null && currentMusic.isDmc()
           && (sessionSubscription == null || sessionSubscription.isUnsubscribed());
  }

  public void skip(boolean autoPlay) {
    // Needs a next track and at least one playable track in the playlist. autoPlay is passed on as
    // keepOnError, so it decides whether an unplayable track reports NOT_PLAYABLE to listeners.
    if (playingQueue != null && playingQueue.hasNext()
        && playingQueue.getPlaylist().existsPlayableMusic()) {
      watchEventLogService.setStartReason("skip");
      changeMusic(autoPlay);
    }
  }

  public void rewind() {
    // Going back passes keepOnError false, so an unplayable previous track reports no NOT_PLAYABLE
    // error.
    if (playingQueue != null && playingQueue.hasPrevious()) {
      watchEventLogService.setStartReason("back");
      changeMusic(false);
    }
  }

  public void addPlaybackListener(PlaybackListener listener) {
    // Duplicates are ignored. A new listener immediately gets playlist and track callbacks on the
    // caller's thread when both exist.
    if (!playbackListeners.contains(listener)) {
      playbackListeners.add(listener);
      PlayerMusic playerMusic = getCurrentMusic();
      if (playingQueue != null && playerMusic != null) {
        listener.onPlaylistSet(playingQueue, playingQueue.getPlaylist());
        listener.onMusicSet(playingQueue, playerMusic);
      }
    }
  }

  protected void notifyPlaybackListeners(Action1<PlaybackListener> notiFunc) {
    // Delivered on the main thread later even when called there, iterating the listener list as it
    // is at delivery.
    Observable.from(playbackListeners)
        .observeOn(AndroidSchedulers.mainThread())
        .forEach(notiFunc);
  }

  private void notifyStopped(PlaybackListener listener) {
    listener.onStopped(playingQueue);
  }

  private void notifyError(PlaybackError error, PlaybackListener listener) {
    listener.onError(playingQueue, getCurrentMusic(), error);
  }

  public void removePlaybackListener(PlaybackListener listener) {
    playbackListeners.remove(listener);
  }

  private void notifyMusicSet(PlayerMusic video, PlaybackListener listener) {
    listener.onMusicSet(playingQueue, video);
  }

  public void addPlayerListener(PlayerListener listener) {
    // Also registers as a playback listener, then gets the current repeat and shuffle state at
    // once.
    addPlaybackListener(listener);
    if (!playerListeners.contains(listener)) {
      playerListeners.add(listener);
      listener.onRepeatModeChanged(repeatMode, playingQueue);
      listener.onShuffleChanged(shuffle, playingQueue);
    }
  }

  protected void notifyPlayerListeners(Action1<PlayerListener> notiFunc) {
    Observable.from(playerListeners)
        .observeOn(AndroidSchedulers.mainThread())
        .forEach(notiFunc);
  }

  public void removePlayerListener(PlayerListener listener) {
    // Removes the listener from both lists.
    removePlaybackListener(listener);
    playerListeners.remove(listener);
  }

  private void notifyRepeatModeChanged(PlayerListener listener) {
    listener.onRepeatModeChanged(repeatMode, playingQueue);
  }

  private void notifyShuffleChanged(PlayerListener listener) {
    listener.onShuffleChanged(shuffle, playingQueue);
  }

  private void notifyPlaybackError(PlaybackError error) {
    // The queue and current track are read when each callback runs on the main thread, not when
    // the error was raised.
    notifyPlaybackListeners(l -> notifyError(error, l));
  }
}
