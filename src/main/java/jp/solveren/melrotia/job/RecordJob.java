/*
 * Sends play history that has not yet been pushed to the watch-count API, then marks those rows
 * pushed. onRun loads every PlayHistory with Pushed false, newest first, and builds a WatchCounts
 * payload from them. When any login is stored, the first login's session key is added as the
 * "user_session" cookie. The request is posted blocking. Only when result.isSuccess() are the rows
 * refreshed, flagged and written back in one transaction; otherwise they stay unpushed for a later
 * run.
 */
package jp.solveren.melrotia.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;

import java.util.List;

import jp.solveren.melrotia.api.flapi.FlApiClient;
import jp.solveren.melrotia.model.api.flapi.request.WatchCounts;
import jp.solveren.melrotia.model.api.flapi.response.WatchResult;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.PlayHistory;
import jp.solveren.melrotia.model.local.PlayHistoryDao;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;

import timber.log.Timber;

public class RecordJob extends Job {

    FlApiClient flApiClient;
    UserLoginDao userLoginDao;
    PlayHistoryDao playHistoryDao;
    Gson gson;
    Nicosid nicosid;

    public RecordJob() {
        // Runs at priority 1 ten seconds after being added. The single-instance id keeps repeated
        // adds from piling up extra RecordJobs.
        super(new Params(1)
                .delayInMs(10000)
                .singleInstanceBy("RecordJob"));
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Timber.d(throwable, "RecordJob#onCancel %d", cancelReason);
    }

    @Override
    public void onRun() throws Throwable {
        final QueryBuilder<PlayHistory> qb = playHistoryDao.queryBuilder();
        qb.where(PlayHistoryDao.Properties.Pushed.eq(false))
          .orderDesc(PlayHistoryDao.Properties.Date);
        final List<PlayHistory> histories = qb.list();

        // With no unpushed history, no request is made.
        if (!histories.isEmpty()) {
            Timber.d("Record histories %s", histories);
            final WatchCounts watchCounts = WatchCounts.createFromPlayerHistories(histories, gson, nicosid);

            CookieValues cookieValues;
            final List<UserLogin> users = UserLogin.userLogins(userLoginDao)
                                                   .toBlocking().first();
            // Only the first stored login is used; with none, the cookies carry just nicosid.
            if (!users.isEmpty()) {
                cookieValues = new CookieValues(nicosid, new CookieValues.CookieValue() {
                    @Override
                    public String getCookieValue() {
                        return users.get(0).getSessionKey();
                    }

                    @Override
                    public String getCookieKey() {
                        return "user_session";
                    }
                });
            }
            else {
                cookieValues = new CookieValues(nicosid);
            }

            final WatchResult result;
            result = flApiClient.recordWatchCounts(watchCounts.getWatchCounts(),
                    watchCounts.getToken(),
                    watchCounts.getProcTime(),
                    watchCounts.getDevice(),
                    cookieValues)
                                      .toBlocking().single();
            // Logged once the call returns, before result.isSuccess() is checked.
            Timber.d("Send record histories process: success");

            if (result.isSuccess()) {
                // Each history is refreshed from the database before its flag is set, so
                // updateInTx writes the current row values plus pushed=true. Rows added after the
                // query are not in this list and stay unpushed.
                Observable.from(histories).toBlocking().forEach(history -> markPushed(history));
                playHistoryDao.updateInTx(histories);
            }
        }
    }

    private void markPushed(PlayHistory history) {
        playHistoryDao.refresh(history);
        history.setPushed(true);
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
