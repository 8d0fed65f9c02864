/*
 * Fetches the user's subscriptions through a session-backed request on the IO dispatcher and keeps
 * only those not EXPIRED or UNKNOWN. It picks the one that expires soonest and posts a LoadState
 * wrapped in Result to a LiveData. Callers observe status and start work with load, passing a
 * BillingGateway and a coroutine scope. The dispatcher and requester are constructor parameters,
 * so tests can replace them.
 */
package account.release

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api4.ApiRequestExecutor
import app.api4.SessionRequester
import billing2.BillingGateway
import commonutil.TimePointUtils
import jp.co.lanvavex.android.billinggates.model.DefaultUserSession
import jp.co.lanvavex.android.billinggates.model.LifecycleState
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.solveren.melrotia.ui.premium.BillingGatesWrapUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class for obtaining subscription information and constructing a LoadState from.
 */
class SubscriptionStatusLoader(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val apiRequestExecutor: SessionRequester = ApiRequestExecutor
) {
    /**
     * States a load can end in: the three data classes carry the chosen subscription, while
     * NoSubscription and Expired carry none.
     */
    sealed class LoadState {
        data class Active(val expiredSoon: SubscriptionInfo) : LoadState()
        data class Canceled(val expiredSoon: SubscriptionInfo) : LoadState()
        data class Paused(val expiredSoon: SubscriptionInfo) : LoadState()

        object NoSubscription : LoadState()

        object Expired : LoadState()

        /**
         * Lets callers get the subscription behind a state without matching each subclass. Because
         * the when is used as an expression over a sealed class, adding a state will not compile
         * until it is handled here.
         */
        fun getSubscriptionInfo(): SubscriptionInfo? = when (this) {
            is Active -> this.expiredSoon
            is Canceled -> this.expiredSoon
            is Paused -> this.expiredSoon
            is NoSubscription -> null
            is Expired -> null
        }
    }

    /**
     * Only load writes to this; outside code reads it through the read-only status view.
     */
    private val mutableStatus: MutableLiveData<Result<LoadState>> = MutableLiveData()
    val status: LiveData<Result<LoadState>> = mutableStatus

    /**
     * Returns [info] if it expires strictly before [latest], otherwise [latest].
     */
    private fun chooseLatest(
        info: SubscriptionInfo,
        latest: SubscriptionInfo?
    ): SubscriptionInfo {
        // The fold starts with a null accumulator, so the first candidate is taken as is.
        if (latest == null) {
            return info
        }

        val infoExpireDate = TimePointUtils.parseRfc3339(info.expiresAt).toDate()
        val latestExpireDate = TimePointUtils.parseRfc3339(latest.expiresAt).toDate()
        // Ties keep latest: if both expire at the same instant, the entry already held, which came
        // earlier in the list, stays.
        return if (infoExpireDate.before(latestExpireDate)) {
            info
        } else {
            latest
        }
    }

    /**
     * Loads the subscription status and posts the result to [status].
     */
    fun load(billingGates: BillingGateway, scope: CoroutineScope) {
        scope.launch {
            // Any exception thrown by the request becomes a failure posted to status instead of
            // escaping the launched coroutine.
            runCatching {
                withContext(ioDispatcher) {
                    apiRequestExecutor.requestWithSession({ session ->
                        BillingGatesWrapUtil.querySubscriptionInfo(
                            billingGates,
                            DefaultUserSession(session.userSession)
                        )
                    }, ioDispatcher)
                }
            }.onSuccess { subscriptionList ->
                // pick the subscription that expires soonest
                val latest =
                    subscriptionList
                        .filterNot { it.lifecycleState == LifecycleState.EXPIRED || it.lifecycleState == LifecycleState.UNKNOWN }
                        .fold(null as SubscriptionInfo?) { acc, subscription ->
                            chooseLatest(
                                info = subscription,
                                latest = acc
                            )
                        }

                // An empty list, or one holding only expired or unknown entries, ends here as
                // NoSubscription.
                if (latest == null) {
                    scope.launch {
                        // postValue may be called from any thread; LiveData hands the value to
                        // observers on the main thread.
                        mutableStatus.postValue(Result.success(LoadState.NoSubscription))
                    }
                } else {
                    // PENDING and ON_HOLD are reported as Active. For example, an ACTIVE entry
                    // expiring on day 10 and a CANCELED one expiring on day 5 reduce to the day-5
                    // entry, so the result is Canceled.
                    val loadState = when (latest.lifecycleState) {
                        LifecycleState.ACTIVE -> LoadState.Active(latest)
                        LifecycleState.CANCELED -> LoadState.Canceled(latest)
                        LifecycleState.PAUSED -> LoadState.Paused(latest)
                        LifecycleState.PENDING -> LoadState.Active(latest)
                        LifecycleState.EXPIRED -> LoadState.Expired
                        LifecycleState.UNKNOWN -> LoadState.Expired
                        LifecycleState.ON_HOLD -> LoadState.Active(latest)
                    }
                    scope.launch {
                        mutableStatus.postValue(Result.success(loadState))
                    }
                }
            }.onFailure { e ->
                scope.launch {
                    // The failure keeps the original exception, so observers can see why the load
                    // failed.
                    mutableStatus.postValue(Result.failure(e))
                }
            }
        }
    }
}
