/*
 * A grid layout manager whose scrolling can be switched off. Each direction scrolls only when its
 * flag and GridLayoutManager both allow it. onLoadingChanged stores the loading value as the
 * vertical flag.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.OnLoadingChangedListener

/**
 * スクロール無効化・回復を切り替え可能な `GridLayoutManager` を構成する.
 *
 * @param context [Context]
 * @param spanCount スパン数
 * @param orientation `RecyclerView.HORIZONTAL` または `RecyclerView.VERTICAL`
 */
class ScrollEnabledSwitchableGridLayoutManager(context: Context, spanCount: Int, orientation: Int)
    : GridLayoutManager(context, spanCount, orientation, false), OnLoadingChangedListener {

    private var verticalScrollEnabled = true

    /**
     * Never changed in this class, so horizontal scrolling follows the super class alone.
     */
    private var horizontalScrollEnabled = true

    override fun canScrollHorizontally(): Boolean {
        return horizontalScrollEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return verticalScrollEnabled && super.canScrollVertically()
    }

    override fun onLoadingChanged(loading: Boolean) {
        verticalScrollEnabled = loading
    }
}
