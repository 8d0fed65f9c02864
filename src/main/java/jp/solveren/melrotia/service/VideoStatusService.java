/*
 * Remembers which video IDs were reported as not found, holding them in a set that is saved as
 * JSON under the app's files directory. init must be called once: it loads the file and starts a
 * five-second debounce that turns a burst of changes into one VideoStatusServiceChangedEvent. The
 * report methods post their work to a Handler. Each change updates the set, rewrites the file,
 * feeds the debounce and at once posts a per-video event on the EventBus. isVideoFound reads the
 * set directly.
 */
package jp.solveren.melrotia.service;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.rx.binding.Unit;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jp.solveren.melrotia.event.videostatus.VideoFoundEvent;
import jp.solveren.melrotia.event.videostatus.VideoNotFoundEvent;
import jp.solveren.melrotia.event.videostatus.VideoStatusServiceChangedEvent;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class VideoStatusService {
    /**
     * The set starts empty, so isVideoFound answers before init. loadStatus replaces it.
     */
    private Set<String> notFoundVideoIds = new LinkedHashSet<>();
    private Context context;
    private EventBus eventBus;
    private Gson gson;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object. That thread
     * must have a Looper, and every change to the set runs on it.
     */
    private Handler handler = new Handler();

    private PublishSubject<Unit> statusSubject = PublishSubject.create();

    public VideoStatusService(Context context, EventBus eventBus, Gson gson) {
        this.context = context;
        this.eventBus = eventBus;
        this.gson = gson;
    }

    public void init() {
        loadStatus();

        // Debounce emits only after 5 seconds without a new signal, so ten reports in a row
        // produce one changed event. onErrorResumeNext turns an error into one last emission
        // followed by completion.
        statusSubject.debounce(5, TimeUnit.SECONDS).onErrorResumeNext(e -> Observable.just(Unit.Default)).subscribe(this::publishStatusChanged);
    }

    private File getStatusFile() {
        // The file lives at filesDir/video_status/status.json.
        return FileUtils.getFile(context.getFilesDir(), "video_status", "status.json");
    }

    private void loadStatus() {
        File statusFile = getStatusFile();
        if (statusFile.exists()) {
            try {
                String content = FileUtils.readFileToString(statusFile);
                // Gson returns null for an empty file or for JSON null, which is why the check
                // below is needed.
                notFoundVideoIds = gson.fromJson(content, new TypeToken<Set<String>>(){}.getType());
                if (notFoundVideoIds == null) {
                    // ensure status loaded correctly
                    notFoundVideoIds = new LinkedHashSet<>();
                }
            } catch (IOException | JsonSyntaxException e) {
                Timber.w(e, null);
                // 読み込みエラー時のみファイル削除
                statusFile.delete();
                notFoundVideoIds = new LinkedHashSet<>();
            }
        } else {
            notFoundVideoIds = new LinkedHashSet<>();
        }
    }

    private void saveStatus() {
        try {
            File statusFile = getStatusFile();
            // mkdirs creates the video_status folder before the first write. If the write fails,
            // it is only logged, and the in-memory set keeps the change.
            statusFile.getParentFile().mkdirs();

            // Each save overwrites the whole file with the full set, because append is false.
            FileUtils.writeStringToFile(statusFile, gson.toJson(notFoundVideoIds), "UTF-8", false);
        } catch (IOException | JsonSyntaxException e) {
            Timber.w(e, null);
        }
    }

    /**
     * @param videoId 動画IDを受け取り、「動画が見つからない」のステータスを登録する
     */
    public void reportVideoNotFound(String videoId) {
        // Posting defers the change to the Handler's thread, so an isVideoFound call made right
        // after this may still return the old answer.
        handler.post(() -> markVideoNotFound(videoId));
    }

    private void markVideoNotFound(String videoId) {
        Timber.d("Video not found %s", videoId);

        // Adding an ID that is already present leaves the set unchanged, but the file is still
        // rewritten and both events still fire.
        notFoundVideoIds.add(videoId);
        saveStatus();

        statusSubject.onNext(Unit.Default);
        eventBus.post(new VideoNotFoundEvent(videoId));
    }

    /**
     * @param videoId 動画IDを受け取り、「動画が見つかる」のステータスを登録する
     */
    public void reportVideoFound(String videoId) {
        handler.post(() -> markVideoFound(videoId));
    }

    private void markVideoFound(String videoId) {
        Timber.d("Video found %s", videoId);

        // Removing an ID that is absent changes nothing, but the file is still rewritten and both
        // events still fire.
        notFoundVideoIds.remove(videoId);
        saveStatus();

        statusSubject.onNext(Unit.Default);
        eventBus.post(new VideoFoundEvent(videoId));
    }

    /**
     * 登録されたステータスを確認し、動画が見つかるかを確認する
     * @return 「見つからない」が登録されていなければ true
     */
    public boolean isVideoFound(String videoId) {
        // An ID that was never reported counts as found, including before init has loaded the
        // file.
        boolean result = !notFoundVideoIds.contains(videoId);
        Timber.d("video %s found:%b", videoId, result);
        return result;
    }

    private void publishStatusChanged(Unit unit) {
        eventBus.post(new VideoStatusServiceChangedEvent());
    }
}
