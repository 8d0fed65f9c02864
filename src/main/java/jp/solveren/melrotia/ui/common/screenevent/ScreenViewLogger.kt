/*
 * Sends an AnalyticsTracker screen event whenever the bound screen is resumed. bind follows the
 * fragment's view lifecycles, which it reaches through viewLifecycleOwnerLiveData from the
 * fragment's onCreate. bindDialog attaches the same onResume observer straight to a
 * DialogFragment's own lifecycle.
 */
package jp.solveren.melrotia.ui.common.screenevent

import app.analytics.AnalyticsTracker
import app.analytics.Screen
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * ScreenViewLoggerをFragmentに紐付けることで、画面の表示に応じて画面表示ログを送信するクラス
 *
 * @property screen ログリポートを行う画面
 */
class ScreenViewLogger(
        private val screen: Screen
) {
    /**
     * This one observer is shared by bind and bindDialog. Each lifecycle it is added to logs the
     * same screen.
     */
    private val observer = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            AnalyticsTracker.logScreen(screen)
        }
    }

    /**
     * Bind
     *
     * @param fragment 画面表示ログリポートを行う画面に該当するFragment
     */
    fun bind(fragment: Fragment) {
        val lifecycle = fragment.lifecycle
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // A recreated view gives a new lifecycle, and the shared observer is added to it
                // so each resume of that view is logged.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner.lifecycle.addObserver(observer)
                }
            }
        })
    }
    
    /**
     * Bind dialog
     *
     * ViewのライフサイクルではなくリポートのタイミングをDialog自身にするパターン
     *
     * @param dialogFragment 画面表示ログリポートを行う画面に該当するFragment
     */
    fun bindDialog(dialogFragment: DialogFragment) {
        // This follows the fragment's lifecycle, not its view's, so a resume is logged even when
        // no view lifecycle is used.
        dialogFragment.lifecycle.addObserver(observer)
    }
}
