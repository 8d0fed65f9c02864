/*
 * Backs the account settings screen: it loads the subscription status, runs the account-releasable
 * check and drives the user info dialog and the unregister event. updateBillingGates should run
 * first, because syncSubscriptionInfo only reads whatever status is loaded at that moment.
 * markNeedsRefresh makes the next dialog request fetch user info first; other requests show the
 * stored profile.
 */
package app.ui.account

import android.content.Context
import android.net.Uri
import account.release.AccountReleasableCheckDelegate
import account.release.SubscriptionStatusLoader
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.EnvironmentSetting
import api.RequestParams
import app.login2.NicoUserInfoUpdater
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import billing2.BillingGateway
import commonutil.UrlUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.launch
import user.UserProfile

class AccountSettingViewModel : ViewModel() {

    //　マイページを更新する必要があるかどうか
    private var needsRefresh = false

    // 登録解除イベント
    private val mutableUnregisterEvent = MutableLiveData<Unit>()
    val unregisterEvent: LiveData<Unit> get() = mutableUnregisterEvent

    // ダイアログに表示するユーザー情報
    private val mutableDialogEvent = MutableLiveData<UserProfile>()
    val dialogEvent: LiveData<UserProfile> get() = mutableDialogEvent

    private val subscriptionInfoRepository = SubscriptionStatusLoader()
    val subscriptionInfoLiveData get() = subscriptionInfoRepository.status

    private val accountRepository = AccountReleasableCheckDelegate()
    val accountActionFlow get() = accountRepository.state

    // 解約・退会状態を同期する
    fun syncSubscriptionInfo() {
        // If no status is loaded yet or the loaded result is a failure, the check receives null.
        val subscriptionInfo = subscriptionInfoLiveData.value?.getOrNull()?.getSubscriptionInfo()
        accountRepository.checkAccountReleasable(viewModelScope, subscriptionInfo)
    }

    // 必要ならユーザー情報を更新してからダイアログを表示する
    fun loadAndUpdateNicoUserInfoIfNeeded(context: Context) {
        // With no stored profile, no dialog event is emitted at all.
        if (!needsRefresh) {
            // 更新不要ならそのままダイアログを表示する
            LoginUserPreferences(context).userInfo?.let {
                mutableDialogEvent.value = it
            }
            return
        }
        // マイページの情報を取得してからダイアログを出す
        needsRefresh = false
        viewModelScope.launch {
            NicoUserInfoUpdater.updateNicoUserInfo(
                context,
                object : NicoUserInfoUpdater.UpdateEventListener {
                    override suspend fun onSucceeded() {
                        LoginUserPreferences(context).userInfo?.let {
                            // The value is set inside a viewModelScope coroutine, which runs on
                            // the main dispatcher, where LiveData.value may be written.
                            viewModelScope.launch {
                                mutableDialogEvent.value = it
                            }
                        }
                    }

                    override suspend fun onUnregistered() {
                        // 別の場所で登録解除がなされている
                        LoginUserService(LoginUserPreferences(context)).unregisterUser(
                            MelrotiaApplication.instance.playlistInLibraryRepository
                        )
                        // On this path no dialog event is emitted; observers are expected to react
                        // to the unregister event instead.
                        mutableUnregisterEvent.value = Unit
                    }

                    override suspend fun onFailed() {
                        // 取得に失敗しても保存済みのユーザー情報でダイアログを表示する
                        LoginUserPreferences(context).userInfo?.let {
                            viewModelScope.launch {
                                mutableDialogEvent.value = it
                            }
                        }
                    }

                }
            )
        }
    }

    fun buildUnregisterUri(environmentSetting: EnvironmentSetting): Uri {
        val host = environmentSetting.baseUrl
        val path = "unregister/ios"
        val url = UrlUtils.joinPath(host, path)

        val params = RequestParams().apply {
            put("ref", "melrotia_android_unregister")
        }
        // Yields the base URL joined with unregister/ios, carrying ref=melrotia_android_unregister
        // as a query parameter.
        val uri = Uri.parse(UrlUtils.appendParams(url, params))
        return uri
    }

    fun updateBillingGates(billingGates: BillingGateway) {
        // Loading runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        // Results appear through subscriptionInfoLiveData.
        subscriptionInfoRepository.load(billingGates, viewModelScope)
    }

    fun markNeedsRefresh() {
        // This only sets a flag; it fetches nothing until the next
        // loadAndUpdateNicoUserInfoIfNeeded call, which consumes the flag.
        needsRefresh = true
    }

    companion object
}
