/*
 * Drives the fragment navigation of MainContentActivity: a content container that holds per-tab
 * back stacks, and a separate player container. Each tab's back stack is named after its root
 * fragment class, which push also uses as the entry name. That lets FragmentManager's
 * saveBackStack and restoreBackStack swap a tab's whole history when the selected tab changes. The
 * navigation methods are private and reached through the companion helpers. These accept any
 * Activity and do nothing, or return null, unless it is a MainContentActivity with a navigator.
 * After pushes, player replacement and tab switches, they start the activity's hello subscription
 * with a fresh coroutine scope.
 */
package jp.solveren.melrotia.ui

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

import request.id.CoroutineScopeFactory
import app.library.LibraryFragment
import app.mediadetail.PlayerViewTypeStore
import ranking2.RankingFragment
import jp.solveren.melrotia.ui.search.SearchTopFragment
import app.adapter.MainTab

import jp.solveren.melrotia.ui.home.HomeFragment
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.player.PlayerMode

class TabNavigator(private val activity: MainContentActivity) {
    /**
     * Starts as HOME and changes only at the end of a tab switch, so it names the tab whose stack
     * is shown and whose name is used when that stack is saved.
     */
    private var selectedTab: MainTab = MainTab.HOME

    fun backStackCount(): Int {
        return activity.supportFragmentManager.backStackEntryCount
    }

    /**
     * Used as the entry name in push; it equals tabStackName(tab) when the fragment is that tab's
     * root class, which is how a tab's stack is found again.
     */
    fun backStackName(fragment: Fragment): String {
        return fragment::class.java.name
    }

    private fun currentTab(): MainTab {
        return selectedTab
    }

    /**
     * タブごとのバックスタック名.
     */
    fun tabStackName(tab: MainTab): String {
        return when (tab) {
            MainTab.HOME -> HomeFragment::class.java.name
            MainTab.SEARCH -> SearchTopFragment::class.java.name
            MainTab.LIBRARY -> LibraryFragment::class.java.name
            MainTab.RANKING -> RankingFragment::class.java.name
        }
    }

    private fun canNavigateBack(): Boolean {
        // Two or more entries means at least one screen sits above the root entry.
        return backStackCount() >= 2
    }

    fun isPlayerShown(): Boolean {
        val fragment = activity.supportFragmentManager.findFragmentById(activity.playerContainerId)
        return (fragment as? PlayerFragment) != null
    }

    fun isTabInBackStack(tab: MainTab): Boolean {
        val count = activity.supportFragmentManager.backStackEntryCount
        // Scans every entry and returns true if any of them carries the tab's root name, for
        // example after restoreBackStack has brought that tab's history back.
        return (0 until count)
            .map { activity.supportFragmentManager.getBackStackEntryAt(it) }
            .any { it.name == tabStackName(tab) }
    }

    private fun isRootScreen(): Boolean {
        return backStackCount() == 1
    }

    /**
     * バックスタックの先頭まで戻す.
     */
    private fun popToRoot() {
        if (!canNavigateBack()) {
            return
        }
        // Pops synchronously down to entry 0 without the inclusive flag, so entry 0 stays: four
        // entries become one.
        activity.supportFragmentManager.popBackStackImmediate(activity.supportFragmentManager.getBackStackEntryAt(0).name, 0)
    }

    private fun navigateBack(finishF: () -> Unit) {
        // Does nothing while the content container is empty; with zero or one entry it calls
        // finishF instead of popping the last screen.
        if (activity.supportFragmentManager.findFragmentById(activity.containerId) != null) {
            if (backStackCount() > 1) {
                activity.supportFragmentManager.popBackStack()
            } else {
                finishF()
            }
        }
    }

    private fun removePlayer(fragment: PlayerFragment) {
        activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
        // Reset after removal, so PlayerViewTypeStore no longer reports a player.
        PlayerViewTypeStore.setViewType(PlayerMode.NONE)
    }

    private fun push(fragment: Fragment) {
        activity.supportFragmentManager.commit {
            replace(activity.containerId, fragment)
            setReorderingAllowed(true)
            addToBackStack(backStackName(fragment))
        }
        // Checked after the commit is queued; when a player occupies its container, an empty
        // result is sent under player_view_type_mini_player to whatever listener is registered for
        // that key.
        if (isPlayerShown()) {
            activity.supportFragmentManager.setFragmentResult("player_view_type_mini_player", Bundle())
        }
    }

    private fun showPlayer(fragment: PlayerFragment) {
        val current = activity.supportFragmentManager.findFragmentById(activity.playerContainerId) as? PlayerFragment
        // The outgoing player is told to hide before the replace transaction is committed.
        current?.setPlayerVisible(false)
        activity.supportFragmentManager.beginTransaction().replace(activity.playerContainerId, fragment).commit()
    }

    /**
     * タブを切り替え、切り替え先のバックスタックを先頭まで戻してから画面を積む.
     */
    private fun selectTabResettingStack(tab: MainTab, makeF: () -> Fragment) {
        // Save, restore, then executePendingTransactions, so the back stack reflects the target
        // tab before it is inspected. Example: switching from HOME to SEARCH saves HOME's entries
        // and brings back SEARCH's saved ones, if any.
        activity.supportFragmentManager.saveBackStack(tabStackName(currentTab()))
        activity.supportFragmentManager.restoreBackStack(tabStackName(tab))
        activity.supportFragmentManager.executePendingTransactions()
        // Only entry 0 is left; if it is still the target tab's root, the queued asynchronous pop
        // removes it ahead of the push, and the newly made fragment becomes the tab's root.
        popToRoot()
        if (isTabInBackStack(tab)) {
            activity.supportFragmentManager.popBackStack()
        }
        push(makeF())
        selectedTab = tab
    }

    /**
     * タブを切り替え、切り替え先のバックスタックが無い場合のみ画面を積む.
     */
    private fun selectTab(tab: MainTab, makeF: () -> Fragment) {
        activity.supportFragmentManager.saveBackStack(tabStackName(currentTab()))
        activity.supportFragmentManager.restoreBackStack(tabStackName(tab))
        activity.supportFragmentManager.executePendingTransactions()
        // A restored stack is shown as it was; makeF is called only when the tab has no entry yet,
        // such as on its first visit.
        if (!isTabInBackStack(tab)) {
            push(makeF())
        }
        selectedTab = tab
    }

    companion object {
        /**
         * Returns null both for other activities and for a MainContentActivity whose navigator is
         * null.
         */
        fun getCurrentTabOf(activity: Activity?): MainTab? {
            if (activity !is MainContentActivity) {
                return null
            }
            return activity.navigator?.currentTab()
        }

        fun hasNestedScreens(activity: Activity?): Boolean? {
            if (activity !is MainContentActivity) {
                return null
            }
            return activity.navigator?.canNavigateBack()
        }

        fun isAtRoot(activity: Activity?): Boolean? {
            if (activity !is MainContentActivity) {
                return null
            }
            return activity.navigator?.isRootScreen()
        }

        fun popBackStack(activity: Activity?) {
            if (activity !is MainContentActivity) {
                return
            }
            activity.navigator?.popToRoot()
        }

        fun backOrFinish(activity: Activity, finishF: () -> Unit) {
            if (activity !is MainContentActivity) {
                return
            }
            activity.navigator?.navigateBack(finishF)
        }

        /**
         * Does not remove the fragment; it only sends close_player when a PlayerFragment is
         * present and leaves the handling to that result's listener.
         */
        fun closePlayer(activity: Activity?) {
            if (activity !is MainContentActivity) {
                return
            }
            if (activity.supportFragmentManager.findFragmentById(activity.playerContainerId) is PlayerFragment) {
                activity.supportFragmentManager.setFragmentResult("close_player", Bundle())
            }
        }

        /**
         * Unlike closePlayer, this removes the fragment directly and resets the stored view type.
         */
        fun removePlayer(activity: Activity?) {
            if (activity !is MainContentActivity) {
                return
            }
            val fragment = activity.supportFragmentManager.findFragmentById(activity.playerContainerId)
            if (fragment is PlayerFragment) {
                activity.navigator?.removePlayer(fragment)
            }
        }

        fun pushFragment(activity: Activity?, fragment: Fragment) {
            if (activity !is MainContentActivity) {
                return
            }
            // A player goes to the player container, not into the tab's content.
            if (fragment is PlayerFragment) {
                replacePlayer(activity, fragment)
                return
            }
            // The hello check runs even when navigator is null, each time with a new scope.
            activity.navigator?.push(fragment)
            activity.helloDelegate.subscribe(activity, CoroutineScopeFactory.createScope())
        }

        fun replacePlayer(activity: Activity?, fragment: PlayerFragment) {
            if (activity !is MainContentActivity) {
                return
            }
            // While paused the request is dropped, and the hello check does not run.
            if (activity.isPaused) {
                return
            }
            activity.navigator?.showPlayer(fragment)
            activity.helloDelegate.subscribe(activity, CoroutineScopeFactory.createScope())
        }

        fun switchTabAndPush(activity: Activity?, tab: MainTab, makeF: () -> Fragment) {
            if (activity !is MainContentActivity) {
                return
            }
            // The tab's existing history is discarded and the made fragment is pushed as its root,
            // even if the tab is already selected.
            activity.navigator?.selectTabResettingStack(tab, makeF)
            activity.helloDelegate.subscribe(activity, CoroutineScopeFactory.createScope())
        }

        fun switchTabIfAbsent(activity: Activity?, tab: MainTab, makeF: () -> Fragment) {
            if (activity !is MainContentActivity) {
                return
            }
            activity.navigator?.selectTab(tab, makeF)
            activity.helloDelegate.subscribe(activity, CoroutineScopeFactory.createScope())
        }
    }
}
