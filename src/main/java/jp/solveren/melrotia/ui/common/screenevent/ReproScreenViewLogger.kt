/*
 * Sends a Repro screen-view event each time the bound fragment's view reaches resumed. bind waits
 * for the fragment's onCreate, then follows viewLifecycleOwnerLiveData. It adds one shared
 * observer to each new view lifecycle, so a recreated view logs again on its own resumes.
 */
package jp.solveren.melrotia.ui.common.screenevent

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import analytics.ReproEventTracker
import analytics.ReproScreen

/**
 * Fragmentのライフサイクルに合わせて画面表示ログを出力する
 *
 * @property screenEvent ログを出力する画面
 */
class ReproScreenViewLogger(
        private val screenEvent: ReproScreen
) {
    /**
     * A single instance is reused for every view lifecycle the fragment creates.
     */
    private val observer = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            ReproEventTracker.logScreen(screenEvent)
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
                // The fragment is the owner, so this observation ends when the fragment is
                // destroyed. A new view means a new lifecycle, and the observer is added to it.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner.lifecycle.addObserver(observer)
                }
            }
        })
    }
}
