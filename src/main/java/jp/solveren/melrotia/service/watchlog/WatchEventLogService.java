/*
 * Collects watch events (start, impression, switch, error) for each played track, buffers them in
 * memory and uploads them in batches through the music API client. The player reports its state
 * changes to onPlayerStatusChanged, which decides when a view starts, counts another play or
 * finishes. Each step appends a WatchEventLog via addLog, and the recorded status then gates which
 * step may follow. Finished views and errors call notifyUpdate, and a burst of those collapses
 * into one background job after 500 ms. flushLogs merges logs saved on disk with pending ones,
 * saves the batch, sends it while blocking, and deletes the file only after the send returns.
 */
package jp.solveren.melrotia.service.watchlog;

import android.content.Context;
import android.text.TextUtils;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.job.WatchEventLogJob;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.nicobus.WatchEventLog;
import jp.solveren.melrotia.model.local.PlayerMusic;
import jp.solveren.melrotia.model.local.RecommendInfo;
import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.service.MusicPlayingQueue;
import jp.solveren.melrotia.service.PlayerStatus;
import jp.solveren.melrotia.util.MusicUtils;
import jp.solveren.melrotia.util.NetworkManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class WatchEventLogService {

    // DI
    MusicApiClient musicApiClient;
    transient Gson gson;
    transient Context context;
    Nicosid nicosid;
    NetworkManager networkManager;
    JobManager jobManager;

    private String sessionId;
    private String videoId;
    private String videoType;
    private String videoDetail;
    private String viewingSource;
    private String startReason;
    private String errorDescription;
    private RecommendInfo recommendInfo;
    private String connectionType;
    private String displayMode;
    private String playType;
    private boolean useMobileLineSetting;

    /**
     * Logs added since the last flush; flushLogs clears them only after writing them to the log
     * file.
     */
    private List<WatchEventLog> pendingLogs = new ArrayList<>();
    /**
     * Kind of the last logged event. Starting at SWITCH lets the first onMusicStart pass its
     * guard; it is compared through isStatus, so ERROR counts as SWITCH.
     */
    private WatchEventStatus status = WatchEventStatus.SWITCH;
    private MusicPlaybackService.RepeatMode repeatMode = MusicPlaybackService.RepeatMode.NONE;
    private long loadTime;
    private long watchTime;
    private int suspendCount;
    private long playCount;
    private long startTime;
    /**
     * Playback position in seconds where the current stretch of watching began; accumulatedTime is
     * in milliseconds, hence the factor 1000 wherever the two meet.
     */
    private long lastPosition = 0L;
    private long accumulatedTime = 0L;

    /**
     * Sent as viewing_source_detail only when the viewing source is openlist.
     */
    private long mylistId = 0L;

    private PublishSubject<Boolean> updateSubject = PublishSubject.create();
    /**
     * Guards the log file so reads, writes and deletes from different threads do not interleave.
     */
    private Object lock = new Object();

    public WatchEventLogService() {
        // debounce means a burst of notifyUpdate calls enqueues a single job, 500 ms after the
        // last call; the emitted Boolean is ignored. jobManager is injected after this constructor
        // runs, so notifyUpdate must not fire before injection.
        updateSubject.debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((status) -> {
                    onStatusDebounced(status);
                }, e -> Timber.w(e, null));
    }

    private void onStatusDebounced(Boolean status) {
        enqueueLogJob();
    }

    private void enqueueLogJob() {
        jobManager.addJobInBackground(new WatchEventLogJob());
    }

    private boolean isStatus(WatchEventStatus target) {
        // Compares API names rather than enum constants, so a logged ERROR (API name switch) also
        // satisfies isStatus(SWITCH).
        return this.status.getApiName().equals(target.getApiName());
    }

    private String readLogFile(Context context) {
        synchronized (lock) {
            StringBuffer sb = new StringBuffer();
            File file = new File(context.getFilesDir(), "watch_event_log.txt");
            Timber.d("readFile: %s", file);
            // A missing file yields an empty string; readLine strips line breaks, so a multi-line
            // file is joined into one line, and on an IOException the text read so far is
            // returned.
            if (file.exists()) {
                try (
                        InputStream in = context.openFileInput("watch_event_log.txt");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))
                ) {
                    String tempStr;
                    while ((tempStr = reader.readLine()) != null) {
                        sb.append(tempStr);
                    }
                } catch (IOException e) {
                    Timber.e(e, "read file error");
                }
                return sb.toString();
            }
        }
        return "";
    }

    private void deleteLogFile(Context context) {
        synchronized (lock) {
            File file = new File(context.getFilesDir(), "watch_event_log.txt");
            file.delete();

            Timber.d("deleteFile: %s %b", file.getAbsolutePath(), file.exists());
        }
    }

    private void writeLogFile(Context context, String str) {
        synchronized (lock) {
            Timber.d("writeFile: %s %s", new File(context.getFilesDir(), "watch_event_log.txt"), str);
            try (
                    OutputStream out = context.openFileOutput("watch_event_log.txt", Context.MODE_PRIVATE)
            ) {
                // The writer is flushed before the stream closes, because OutputStreamWriter
                // buffers characters and closing only out would drop them.
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.append(str);
                writer.flush();
            } catch (IOException e) {
                Timber.e(e, "writte file error");
            }
        }
    }

    public void onMusicStart(PlayerMusic playerMusic) {
        // Starts a new view only after a switch or error was logged, so repeated calls while a
        // track is already started are ignored.
        if (!isStatus(WatchEventStatus.SWITCH)) {
            return;
        }

        // Counters are cleared before the start log is built, so the start entry carries zero
        // watch time and play count.
        resetState();

        // A track counts as cached when an unlocked local file exists for it; otherwise the play
        // type becomes streaming.
        boolean isLocalFile = MusicUtils.getUnlockedMusicFile(context, playerMusic.getVideoId()) != null;

        setVideoId(playerMusic.getVideoId());
        setPlayType(!isLocalFile);
        setConnectionType(networkManager.isMobileNetworkActive(), networkManager.isUnmeteredNetworkActive());
        setUseMobileLineSetting(networkManager.isCellularDataEnabled());
        setRecommendInfo(playerMusic.getRecommendInfo());
        setMylistId(playerMusic.getMylistIdIfFromMylist());

        // logStart creates a new session id and stamps startTime, which the impression log later
        // uses for load_time.
        logStart();

        // An explicit reason (first_que, skip, back, replay) is kept; anything else, including the
        // empty string left after an impression, becomes auto_play, or auto_play_repeat_que when
        // repeat-all has wrapped to the queue start.
        if (!"first_que".equals(getStartReason()) && !"skip".equals(getStartReason()) && !"back".equals(getStartReason()) && !"replay".equals(getStartReason())) {
            if (repeatMode == MusicPlaybackService.RepeatMode.ALL && playingQueue.isAtQueueStart()) {
                setStartReason("auto_play_repeat_que");
            } else {
                setStartReason("auto_play");
            }
        }
    }

    public void pauseAt(int position) {
        // position is in seconds; e.g. lastPosition 10 and position 30 add 20000 ms.
        accumulatedTime += (1000L * (position - lastPosition));
        lastPosition = position;
        paused = true;
    }

    public void resumeAt(int position) {
        // The starting point moves to the resume position only after a pause; a resume without a
        // prior pause leaves it unchanged.
        if (paused) {
            lastPosition = position;
        }
        paused = false;
    }

    private boolean paused = false;


    public void onPause() {
        if (player != null) {
            // Converts the player's millisecond position to seconds for pauseAt, then resumeAt(0)
            // clears the paused flag and resets the starting point to 0.
            pauseAt((int) (player.getCurrentPosition() / 1000));
            resumeAt(0);
        }
    }

    public void setConnectionType(boolean isMobileNetwork, boolean isWifi) {
        // Mobile takes precedence when both are reported; neither gives offline.
        this.connectionType = isMobileNetwork ? "mobile" : (isWifi ? "wifi" : "offline");
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        this.videoType = "video";
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    public void setMylistId(long mylistId) {
        this.mylistId = mylistId;
    }

    public void setPlayType(boolean isStreaming) {
        this.playType = isStreaming ? "streaming" : "cached";
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public void setRepeatMode(MusicPlaybackService.RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setStartReason(String startReason) {
        this.startReason = startReason;
    }

    public void setSuspendCount(int suspendCount) {
        this.suspendCount = suspendCount;
    }

    public void setUseMobileLineSetting(boolean useMobileLineSetting) {
        this.useMobileLineSetting = useMobileLineSetting;
    }

    private void updateViewingSource() {
        // Snapshots videoDetail, so later setVideoDetail calls do not change the logged source
        // until the next PLAYLIST_SET.
        viewingSource = getVideoDetail();
    }

    public void setVideoDetail(String videoDetail) {
        Timber.d("setVideoDetail : %s ", videoDetail);
        this.videoDetail = videoDetail;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public void incrementPlayCount() {
        playCount++;
    }

    public void flushLogs() {
        List<WatchEventLog> _logs = new ArrayList<>();

        // ログをファイルから復帰
        String json = readLogFile(context);
        // A file present here was left by an earlier flush that did not reach deleteLogFile; an
        // empty or missing file leaves the list empty.
        if (json != null && json.length() > 0) {
            Type collectionType = new TypeToken<ArrayList<WatchEventLog>>() {
            }.getType();
            _logs = gson.fromJson(json, collectionType);
        }

        // メモリ内のログを結合
        if (pendingLogs.size() > 0) {
            for (WatchEventLog log : pendingLogs) {
                _logs.add(log);
            }
        }

        if (_logs.size() > 0) {
            // ログの次回復元に備えてログの一時ファイル保存

            String jsonLog = gson.toJson(_logs);
            // The merged batch is saved and the pending list cleared before sending, so the logs
            // remain on disk if the send fails or the process dies.
            writeLogFile(context, jsonLog);
            pendingLogs.clear();

            // Blocks the calling thread until the API emits one result; an error is thrown from
            // single(), skipping deleteLogFile so the file is sent again on the next flush.
            musicApiClient.sendWatchEvents(_logs)
                    .take(1)
                    .toBlocking()
                    .single();

            for (WatchEventLog watchEventLog : _logs) {
                Timber.d("TempWatchEventText :" + watchEventLog.toString());
            }

            deleteLogFile(context);
        }
    }

    public void notifyUpdate() {
        updateSubject.onNext(false);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStartReason() {
        return startReason;
    }

    public String getVideoDetail() {
        return videoDetail;
    }

    private MusicPlayingQueue playingQueue;
    private ExoPlayer player;

    public void onPlayerStatusChanged(PlayerStatus oldStatus, PlayerStatus currentStatus, ExoPlayer player, MusicPlayingQueue queue, PlayerMusic music) {
        // player and queue are kept for later use by accumulateWatchTime, onPause and the repeat
        // check in onMusicStart.
        this.player = player;
        playingQueue = queue;
        switch (currentStatus) {
            case PLAYLIST_SET:
                updateViewingSource();
                // A new playlist ends the view of a track that was playing or paused, then the
                // next start gets reason first_que.
                if (oldStatus == PlayerStatus.PLAYING || oldStatus == PlayerStatus.PAUSED) {
                    finishCurrentView();
                }
                setStartReason("first_que");
                break;
            case MUSIC_SET:
                // Single repeat keeps the same session: the replay counts as another play and adds
                // its time, with no new start log.
                if (isSingleRepeat()) {
                    recordPlay();
                    accumulateWatchTime();
                } else {
                    finishCurrentView();
                    onMusicStart(music);
                }
                break;
            case STOPPED:
                finishCurrentView();
                break;
            case PLAYING:
                // onMusicStart logs a start only if the previous view was finished, and the
                // impression follows only right after that start.
                onMusicStart(music);
                logImpressionAfterStart();
                break;
            case PLAY_END:
                // A play is counted only when playback reached the end from PLAYING.
                if (oldStatus ==  PlayerStatus.PLAYING) {
                    recordPlay();
                    finishCurrentView();
                }
                // At the queue end, onMusicStart keeps the reason replay for the next start.
                if (queue.isAtQueueEnd()) setStartReason("replay");
                break;
        }
    }

    private void finishCurrentView() {
        // A view already finished (last status switch or error) is not closed twice.
        if (isStatus(WatchEventStatus.SWITCH)) return;
        accumulateWatchTime();
        // watchTime becomes the total milliseconds accumulated for this view.
        setWatchTime(accumulatedTime);
        logSwitch();
        notifyUpdate();
    }

    private void logImpressionAfterStart() {
        if (!isStatus(WatchEventStatus.START)) return;
        logImpression();
        // Clearing the reason lets the next automatic start fall back to auto_play in
        // onMusicStart.
        startReason = "";
    }

    private void recordPlay() {
        incrementPlayCount();
    }

    private void accumulateWatchTime() {
        if (player != null) {
            // Player position is in milliseconds, and 0 is read as playback having ended, so the
            // full duration is used; e.g. position 45000 with lastPosition 10 adds 35000 ms.
            int position = (int) player.getCurrentPosition();
            if (position == 0) {
                position = (int) player.getDuration();
            }
            accumulatedTime += (position - 1000L * lastPosition);
        }
        // Reset so the next stretch is measured from the start of the track.
        lastPosition = 0;
    }

    private boolean isSingleRepeat() {
        // A user skip or back overrides single repeat, so the track change starts a new view.
        return !"skip".equals(getStartReason())
                && !"back".equals(getStartReason())
                && repeatMode == MusicPlaybackService.RepeatMode.SINGLE;
    }

    private void logStart() {
        addLog(WatchEventStatus.START);
    }

    private void logImpression() {
        addLog(WatchEventStatus.IMPRESSION);
    }

    private void logSwitch() {
        addLog(WatchEventStatus.SWITCH);
    }

    private void handleError(String description) {
        errorDescription = description;
        // A stream error counts as one suspension in the error log.
        if ("stream_error".equals(description)) {
            setSuspendCount(1);
        }
        addLog(WatchEventStatus.ERROR);
    }

    private void resetState() {
        Timber.d("WatchEventLog clear");
        loadTime = 0L;
        watchTime = 0L;
        suspendCount = 0;
        playCount = 0L;
        lastPosition = 0;
        accumulatedTime = 0L;
    }

    private String getViewingSource() {
        // An unset or empty source is reported as other.
        if (viewingSource == null || viewingSource.equals("")) {
            return "other";
        }
        return viewingSource;
    }

    public void onPlaybackError(PlayerMusic playerMusic, String description) {
        // Opens a view first if the last status was switch, so the error belongs to a session;
        // watch time is computed only when an impression was logged.
        onMusicStart(playerMusic);
        if (isStatus(WatchEventStatus.IMPRESSION)) {
            accumulateWatchTime();
            setWatchTime(accumulatedTime);
        }
        // ERROR's API name is switch, so afterwards the view counts as finished and the next start
        // goes ahead.
        handleError(description);
        notifyUpdate();
    }

    public void addLog(WatchEventStatus status) {
        // Z prints the numeric zone offset of the formatter's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);
        String dateTime = sdf.format(new Date(System.currentTimeMillis()));

        if (status == WatchEventStatus.START) {
            // Each START begins a new session id that every later log carries until the next
            // START.
            sessionId = musicApiClient.createSessionId();
        }

        WatchEventLog log = new WatchEventLog(
                status.getApiName(),
                dateTime,
                sessionId,
                videoId,
                videoType,
                watchTime,
                playCount
        );

        switch (status) {
            case START:
                startTime = System.currentTimeMillis();
                break;

            case IMPRESSION:
                // load_time is the number of milliseconds from the START log to this impression.
                loadTime = System.currentTimeMillis() - startTime;
                log.addParameter("load_time", String.valueOf(loadTime));
                log.addParameter("viewing_source", getViewingSource());
                if (TextUtils.equals(getViewingSource(), "openlist")) {
                    log.addParameter("viewing_source_detail", String.valueOf(mylistId));
                }
                log.addParameter("start_reason", startReason);
                log.addParameter("display_mode", displayMode);
                log.addParameter("connection_type", connectionType);
                log.addParameter("play_type", playType);
                log.addParameter("use_mobile_line_setting", String.valueOf(useMobileLineSetting));
                break;

            case ERROR:
                log.addParameter("error_description", errorDescription);
                log.addParameter("suspend_count", String.valueOf(suspendCount));
                break;

            default:
                break;
        }

        // Added to every log regardless of status.
        log.addParameter("nicosid", nicosid.getValue());

        if (recommendInfo != null) {
            log.addParameter("recommend_source", recommendInfo.getSourceContentId());
            log.addParameter("recipe_id", recommendInfo.getRecipeId());
            log.addParameter("recommend_id", recommendInfo.getRecommendId());
        }

        pendingLogs.add(log);
        // Recorded last; isStatus checks it to gate onMusicStart, finishCurrentView and the
        // impression.
        this.status = status;

        Timber.d("WatchEventLog add : " + log.toString());
    }
}
