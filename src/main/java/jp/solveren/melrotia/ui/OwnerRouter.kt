package jp.solveren.melrotia.ui

import android.app.Activity
import player.PlaybackOwner
import melririo.MelririoTopFragment as MelririoFragment
import jp.solveren.melrotia.ui.user.UserTopFragment

/**
 * オーナー（投稿者）への遷移ルーティング。
 *
 * ユーザーオーナー → [UserTopFragment]
 * 公式チャンネル → [MelririoFragment]
 * それ以外（その他のチャンネルなど）→ 何もしない
 */
object OwnerRouter {

    /**
     * 公式チャンネルID。
     */
    private const val OFFICIAL_CHANNEL_ID: String = "ch2646600"

    /**
     * PlaybackOwnerから適切な画面に遷移する。
     *
     * - ユーザーオーナー: UserTopFragmentに遷移
     * - 公式チャンネルオーナー: MelririoFragmentに遷移
     * - その他: 何もしない
     *
     * @param activity 遷移元のActivity
     * @param ownerIdentifier 遷移先のオーナー情報
     */
    fun navigateToOwner(
        activity: Activity,
        ownerIdentifier: PlaybackOwner,
    ) {
        when (ownerIdentifier) {
            is PlaybackOwner.User -> {
                openUserPage(activity, ownerIdentifier.userId)
            }

            is PlaybackOwner.Channel -> {
                if (isOfficialChannel(ownerIdentifier.channelId)) {
                    // This is the same screen that DeepLinkTarget.Melririo opens in
                    // PendingTransitionRequestHandler.
                    openDefaultScreen(activity)
                }
                // その他チャンネルの場合は何もしない
            }
        }
    }

    /**
     * 公式チャンネルかどうかを判定する。
     */
    fun isOfficialChannel(channelId: String?): Boolean {
        // A null channelId never equals the constant, so it returns false.
        return channelId == OFFICIAL_CHANNEL_ID
    }

    /**
     * オーナーが公式チャンネルかどうかを判定する。
     */
    fun isOfficialOwner(ownerIdentifier: PlaybackOwner): Boolean {
        // This uses the same check as navigateToOwner, so it is true exactly when navigateToOwner
        // would open MelririoFragment.
        return when (ownerIdentifier) {
            is PlaybackOwner.User -> false
            is PlaybackOwner.Channel -> isOfficialChannel(ownerIdentifier.channelId)
        }
    }

    /**
     * ユーザーページを表示する。
     */
    private fun openUserPage(
        activity: Activity,
        userId: Long,
    ) {
        TabNavigator.pushFragment(activity, UserTopFragment.newInstance(userId))
    }

    /**
     * デフォルト画面（MelririoFragment）を表示する。
     */
    private fun openDefaultScreen(activity: Activity) {
        TabNavigator.pushFragment(activity, MelririoFragment())
    }
}
