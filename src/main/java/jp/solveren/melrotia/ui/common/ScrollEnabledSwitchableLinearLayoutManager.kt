/*
 * A vertical list layout manager that lets callers block scrolling per direction. The horizontal
 * flag is set through setHorizontalScrollEnabled. The vertical flag is set through
 * onLoadingChanged, which stores the loading value.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.OnLoadingChangedListener

/**
 * スクロール無効化・回復を切り替え可能な `LinearLayoutManager` を構成する.
 *
 * @param context [Context]
 */
class ScrollEnabledSwitchableLinearLayoutManager(context: Context)
    : LinearLayoutManager(context), OnLoadingChangedListener {

    private var verticalScrollEnabled = true

    private var horizontalScrollEnabled = true

    override fun canScrollHorizontally(): Boolean {
        return horizontalScrollEnabled && super.canScrollHorizontally()
    }

    /**
     * False whenever the flag is false, even if the super class could scroll.
     */
    override fun canScrollVertically(): Boolean {
        return verticalScrollEnabled && super.canScrollVertically()
    }

    fun setHorizontalScrollEnabled(enabled: Boolean) {
        horizontalScrollEnabled = enabled
    }

    override fun onLoadingChanged(loading: Boolean) {
        verticalScrollEnabled = loading
    }
}
