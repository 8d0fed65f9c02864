/*
 * Downloads one video's thumbnail with Picasso and saves it to the local cache. A per-video lock
 * file keeps two runs from fetching the same image at once. onRun returns early when the lock
 * cannot be created. Otherwise it loads the bitmap blocking, saves it and posts
 * ThumbnailCachedEvent. The lock is removed in finally, so a failed download does not leave the
 * video locked.
 */
package jp.solveren.melrotia.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

import jp.solveren.melrotia.event.ThumbnailCachedEvent;
import jp.solveren.melrotia.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ThumbnailCacheJob extends Job {

    EventBus eventBus;
    Picasso picasso;

    private Context context;
    private String videoId;
    private String thumbnailUrl;

    public ThumbnailCacheJob(Context context, String videoId, String thumbnailUrl) {
        // Needs network. The group id joins the class name and video id with "_", so for video id
        // v1 the group ends in "ThumbnailCacheJob_v1" and jobs for the same video run one after
        // another.
        super(new Params(10)
                .requireNetwork()
                .groupBy(TextUtils.join("_", Arrays.asList(ThumbnailCacheJob.class.getName(), videoId))));
        this.context = context;
        this.videoId = videoId;
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Timber.d(throwable, "ThumbnailCacheJob#onCancel %d", cancelReason);
    }

    @Override
    public void onRun() throws Throwable {
        if (!ImageUtils.createLockFile(context, videoId)) {
            Timber.w("Thumbnail %s already caching", videoId);
            return;
        }

        try {
            // Picasso's get() downloads synchronously on the job thread; a failure throws before
            // the save and the event.
            final Bitmap bitmap = picasso.load(thumbnailUrl).get();
            final File thumbnail = ImageUtils.saveThumbnail(context, bitmap, videoId);
            eventBus.post(new ThumbnailCachedEvent(videoId));
            Timber.w("Thumbnail %s cached %s",
                    videoId,
                    thumbnail.getAbsolutePath());
        }
        finally {
            ImageUtils.removeLockFile(context, videoId);
        }
    }

    @Override
    protected int getRetryLimit() {
        return 0;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.RETRY;
    }
}
