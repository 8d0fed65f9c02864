/*
 * A job that calls WatchEventLogService.flushLogs. It is queued one second after being added, with
 * a single-instance id, so a burst of adds results in one pending flush rather than many. Any
 * throwable from the flush goes to the queue, which gets RETRY from shouldReRunOnThrowable.
 */
package jp.solveren.melrotia.job;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;

import timber.log.Timber;

public class WatchEventLogJob extends Job {

    WatchEventLogService watchLogService;
    MusicApiClient musicApiClient;
    transient Context context;

    public WatchEventLogJob() {
        // Priority 1, with a 1000 ms delay and the "WatchEventLogJob" single-instance id. The job
        // is not persisted.
        super(new Params(1)
                .delayInMs(1000)
                .singleInstanceBy("WatchEventLogJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Timber.d(throwable, "WatchEventLogJob#onCancel %d", cancelReason);
    }

    @Override
    public void onRun() throws Throwable {
        watchLogService.flushLogs();
    }

    @Override
    protected int getRetryLimit() {
        return 0;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount,
                                                     int maxRunCount) {
        return RetryConstraint.RETRY;
    }
}
