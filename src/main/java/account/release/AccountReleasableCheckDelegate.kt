/*
 * Decides whether an account may be released and publishes the outcome as a State on a shared flow
 * instead of returning it. A paused subscription is reported at once. Otherwise the check asks the
 * server, through a session-aware request on the IO dispatcher, whether the account passport is
 * lostable. It then maps that answer and the subscription's lifecycle to one State. Callers must
 * already be collecting state before calling checkAccountReleasable.
 */
package account.release

import app.api4.ApiRequestExecutor
import app.api4.SessionRequester
import app.url.UserRepositoryFactory
import jp.co.lanvavex.android.billinggates.model.LifecycleState
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 退会可否判定
 * [state] を監視してください
 */
class AccountReleasableCheckDelegate(
    private val accountPassportServiceFactory: UserRepositoryFactory = UserRepositoryFactory(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val apiRequestExecutor: SessionRequester = ApiRequestExecutor
) {

    /**
     * Exactly one of these is emitted per check; Idle is the result when the server reports the
     * passport lostable.
     */
    sealed class State {
        object Idle : State()
        data class PausedSubscriptionExists(val subscriptionInfo: SubscriptionInfo) : State()
        data class AccountPassportIsNotLostable(val subscriptionInfo: SubscriptionInfo?) : State()
        data class CanceledSubscriptionButAccountPassportIsNotLostable(val subscriptionInfo: SubscriptionInfo) : State()
        data class Error(val throwable: Throwable) : State()
    }

    /**
     * With no replay, a value reaches only collectors active at emit time, and emit suspends until
     * they have taken it.
     */
    private val _state = MutableSharedFlow<State>()
    val state: SharedFlow<State> = _state.asSharedFlow()

    /**
     * サブスクリプションの状態をチェック
     */
    fun checkAccountReleasable(viewModelScope: CoroutineScope, info: SubscriptionInfo?) {
        viewModelScope.launch {
            // A paused subscription ends the check here, with no repository created and no server
            // request made.
            if (info != null && info.lifecycleState == LifecycleState.PAUSED) {
                _state.emit(
                    State.PausedSubscriptionExists(info)
                )
            } else {
                // A fresh repository is created for each check, on the caller's dispatcher, before
                // switching to ioDispatcher.
                val accountPassportService = accountPassportServiceFactory.createUserRepository()
                withContext(ioDispatcher) {
                    // Any exception from the session request becomes an Error state rather than
                    // propagating to viewModelScope.
                    runCatching {
                        apiRequestExecutor.requestWithSession({
                            accountPassportService.isPassportLostable(it)
                        }, ioDispatcher)
                    }.onSuccess { isLostable ->
                        viewModelScope.launch {
                            // Branch order matters: lostable wins over any lifecycle, so a
                            // CANCELED subscription with isLostable true still yields Idle; with
                            // false, CANCELED gives the canceled state, null info gives
                            // AccountPassportIsNotLostable(null).
                            when {
                                isLostable -> {
                                    _state.emit(
                                        State.Idle
                                    )
                                }
                                info == null -> {
                                    _state.emit(
                                        State.AccountPassportIsNotLostable(null)
                                    )
                                }
                                info.lifecycleState == LifecycleState.CANCELED -> {
                                    _state.emit(
                                        State.CanceledSubscriptionButAccountPassportIsNotLostable(info)
                                    )
                                }
                                else -> {
                                    _state.emit(
                                        State.AccountPassportIsNotLostable(info)
                                    )
                                }
                            }
                        }
                    }.onFailure {
                        viewModelScope.launch {
                            _state.emit(State.Error(it))
                        }
                    }
                }
            }
        }
    }
}
