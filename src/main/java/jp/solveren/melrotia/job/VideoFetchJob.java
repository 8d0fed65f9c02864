/*
 * Fetches one video's metadata through the cached API client, using cookies built with nicosid.
 * When no thumbnail is cached for the video, it queues a ThumbnailCacheJob, then posts
 * VideoFetchedEvent with the result. A RuntimeException from the blocking call is unwrapped and
 * its cause rethrown. shouldReRunOnThrowable therefore sees the underlying error: an
 * ApiStatusException cancels the job, and anything else answers RETRY.
 */
package jp.solveren.melrotia.job;

import android.content.Context;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.Arrays;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.event.videostatus.VideoFetchedEvent;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class VideoFetchJob extends Job {

    CachedGadgetApiClient apiClient;
    Nicosid nicosid;
    TokenUtils tokenUtils;
    Context context;
    VideoCache videoCache;
    JobManager jobManager;
    EventBus eventBus;

    private String videoId;

    public VideoFetchJob(String videoId) {
        // Needs network. The group id is the class name and video id joined with ":", so fetches
        // of the same video run one after another.
        super(new Params(1)
                .requireNetwork()
                .groupBy(TextUtils.join(":", Arrays.asList(VideoFetchJob.class.getName(), videoId))));
        this.videoId = videoId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Timber.d(throwable, "VideoFetchJob#onCancel %d", cancelReason);
    }

    @Override
    public void onRun() throws Throwable {
        try {
            final Video video = apiClient.video(tokenUtils.createCookieValuesWithNicosid(nicosid), videoId)
                                         .toBlocking().single();
            // The thumbnail check and the follow-up job use the id from the response; the event
            // below uses the requested videoId.
            if (!ImageUtils.hasThumbnail(context, video.getId())) {
                jobManager.addJobInBackground(new ThumbnailCacheJob(context, video.getId(), video.getBestThumbnailUrl()));
            }
            eventBus.post(new VideoFetchedEvent(videoId, video));
        }
        catch (final RuntimeException e) {
            // RxJava's blocking operators wrap checked exceptions in a RuntimeException, so the
            // cause carries the real error for the retry decision.
            final Throwable cause = e.getCause();
            Timber.w(cause, null);
            throw cause;
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                     int runCount,
                                                     int maxRunCount) {
        if (throwable instanceof ApiStatusException) {
            return RetryConstraint.CANCEL;
        }
        else {
            return RetryConstraint.RETRY;
        }
    }

    @Override
    protected int getRetryLimit() {
        return 0;
    }
}
