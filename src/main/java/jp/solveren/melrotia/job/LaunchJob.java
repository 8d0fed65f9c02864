/*
 * Background job that sends a hello call with reason "launch" through CachedGadgetApiClient, using
 * cookie values that TokenUtils builds from the injected Nicosid. LaunchJob_MembersInjector must
 * fill the fields before the job runs. The params require network and group jobs by class name, so
 * queued LaunchJobs run one at a time.
 */
package jp.solveren.melrotia.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.exception.ApiStatusException;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.GadgetApiResponse;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LaunchJob extends Job {

    Nicosid nicosid;
    TokenUtils tokenUtils;
    CachedGadgetApiClient gadgetApiClient;
    EventBus eventBus;

    public LaunchJob() {
        super(createParams());
    }

    /**
     * Priority 1.
     */
    private static Params createParams() {
        Params params = new Params(1)
                .requireNetwork()
                .groupBy(LaunchJob.class.getName());
        return params;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Timber.w(throwable, "LaunchJob#onCancle %d", cancelReason);
    }

    @Override
    public void onRun() throws Throwable {
        try {
            // Blocks the job thread until the API Observable emits its single response.
            GadgetApiResponse res = gadgetApiClient.hello(tokenUtils.createCookieValuesWithNicosid(nicosid), "launch")
                    .toBlocking().single();

            // UNKNOWN has no break and falls into SUCCESS, so both log the greeting. Other codes
            // do nothing.
            switch (res.getStatusCode()) {
                case UNKNOWN: {
                }
                case SUCCESS: {
                    Timber.i("Hello MelroTia!");
                }
            }
        } catch (RuntimeException e) {
            // Errors from the blocking call arrive as RuntimeException. If the cause is an
            // ApiStatusException the job ends normally. Any other cause is logged and rethrown to
            // the job queue.
            Throwable cause = e.getCause();
            if (!(cause instanceof ApiStatusException)) {
                Timber.w(cause, null);
                throw cause;
            }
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
