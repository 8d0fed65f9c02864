package jp.solveren.melrotia.job;

import android.content.Context;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.File;
import java.io.IOException;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.event.MusicValidationErrorEvent;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.util.MusicUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Downloads one video's media from a URL into the music cache as a queued job. onRun takes a
 * per-video lock file and checks the HTTP response. When a limit is set and the new file would
 * exceed it, it trims the cache through MusicCacheHelper, then saves the stream and stamps its
 * modification time. A Refresh header leads to NeedsRetryException, which shouldReRunOnThrowable
 * turns into a new delayed job while cancelling this one. onCancel posts MusicValidationErrorEvent
 * for the video. MusicCacheJob_MembersInjector fills the dependency fields.
 */
public class MusicCacheJob extends Job {

    JobManager jobManager;
    Context context;
    OkHttpClient httpClient;
    EventBus eventBus;
    MusicApiClient musicApiClient;
    MusicCacheHelper cacheHelper;
    MusicDao musicDao;
    DaoSession daoSession;
    DataPreference preference;

    String videoId;
    String url;

    public MusicCacheJob(String videoId, String url) {
        // By default the first run waits 30 seconds.
        this(videoId, url, 30);
    }

    public MusicCacheJob(String videoId, String url, int retryDelaySeconds) {
        super(createParams(retryDelaySeconds, videoId));

        this.videoId = videoId;
        this.url = url;
    }

    /**
     * Priority 11. The seconds are converted to milliseconds in int arithmetic, which overflows
     * above about 2147483 seconds. The group is per video (videoId abc gives MusicCacheJob_abc),
     * so jobs for one video run serially while different videos may run in parallel.
     */
    private static Params createParams(int retryDelaySeconds, String videoId) {
        return new Params(11)
                .requireNetwork()
                .delayInMs(retryDelaySeconds * 1000)
                .groupBy(MusicCacheJob.class.getSimpleName() + "_" + videoId);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Timber.d(throwable, "MusicCaheJob#onCancle %d", cancelReason);

        eventBus.post(new MusicValidationErrorEvent(videoId));
    }

    @Override
    public void onRun() throws Throwable {
        // The IllegalStateException reaches shouldReRunOnThrowable, which answers RETRY.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(url)) {
            throw new IllegalStateException("videoId or url is empty");
        }

        // A false result means the lock already exists. This run returns as a success before the
        // try block, so it never deletes the other run's lock.
        if (!MusicUtils.createLockFile(context, videoId)) {
            Timber.d("Video %s already caching", videoId);
            return;
        }
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .tag(videoId)
                    .build();
            Response response = httpClient.newCall(request).execute();
            boolean isSuccess = response.isSuccessful();
            String contentType = response.header("Content-Type");
            // A missing Content-Type counts as unsupported.
            boolean isSupportedContentType =
                    (contentType != null)
                            && (contentType.startsWith("audio/") || contentType.startsWith("video/"));
            String retryAfter = response.header("Refresh");
            // There are three outcomes. Success with audio or video content continues to saving.
            // Success with a Refresh header schedules a retry. Everything else becomes an
            // IOException describing the response.
            if (isSuccess && isSupportedContentType) {
                Float sizeLimit = preference.cacheLimit();
                if (sizeLimit != null) {
                    float sum = cacheHelper.getMusicDirSize();
                    float bytes = cacheHelper.toBytes(sizeLimit);
                    // OkHttp reports -1 when the length is unknown, which then lowers the sum
                    // slightly.
                    long considerSize = response.body().contentLength();
                    Timber.d("Music dir cache size: %f Preference: %f Current music cache size: %d", sum, bytes, considerSize);
                    // For example, a 1 GB limit (1073741824 bytes) with 1.0e9 bytes cached and
                    // 1.0e8 incoming gives 1.1e9, so trimming runs down toward the roughly 0.95 GB
                    // threshold.
                    if (sum + considerSize > bytes) {
                        cacheHelper.trimCacheInTransaction(sizeLimit, considerSize);
                    }
                }
            } else if (isSuccess && (retryAfter != null)) {
                // A Refresh value that is not an integer throws NumberFormatException instead.
                int retryAfterSeconds = Integer.parseInt(retryAfter);
                throw new NeedsRetryException(retryAfterSeconds);
            } else {
                throw new IOException(response.toString());
            }
            File f = MusicUtils.saveMusicStream(context, response.body().byteStream(), videoId);
            // Stamping the file with the current time makes it the newest entry, so trimCache
            // deletes it last.
            f.setLastModified(System.currentTimeMillis());
            Timber.d("Cache completed %s", f.getAbsolutePath());
        } finally {
            // Runs on every path once the lock is held, including the retry and error throws.
            MusicUtils.deleteLockFile(context, videoId);
        }
    }

    @Override
    protected int getRetryLimit() {
        return 0;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // For a server-requested retry, a replacement job carrying the server's delay is queued
        // through jobManager and this job is cancelled. Any other throwable answers RETRY.
        if (throwable instanceof NeedsRetryException) {
            NeedsRetryException retryEx = (NeedsRetryException) throwable;
            Timber.i("Needs retry video:%s url:%s delay:%d", videoId, url, retryEx.retryDelay);

            jobManager.addJobInBackground(
                    new MusicCacheJob(videoId, url, retryEx.retryDelay));
            return RetryConstraint.CANCEL;
        }
        return RetryConstraint.RETRY;
    }

    // Thrown when the server asks for the download to be retried after a delay in seconds.
    private static class NeedsRetryException extends Exception {
        /**
         * Seconds parsed from the Refresh header, passed as the replacement job's
         * retryDelaySeconds.
         */
        int retryDelay;

        public NeedsRetryException(int retryDelay) {
            this.retryDelay = retryDelay;
        }
    }
}
