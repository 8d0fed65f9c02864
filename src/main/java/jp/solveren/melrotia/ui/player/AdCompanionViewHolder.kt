/*
 * Shares one holder, created by the first getOrCreateInstance call, that references an
 * AdCompanionView weakly, so getView returns null before setView or once the view is
 * garbage-collected.
 */
package jp.solveren.melrotia.ui.player

import java.lang.ref.WeakReference

/**
 * AdCompanionViewを弱参照で保持するシングルトン
 */
class AdCompanionViewHolder {
    private var viewRef: WeakReference<AdCompanionView>? = null

    companion object {
        var instance: AdCompanionViewHolder? = null
        fun getOrCreateInstance() = instance ?: synchronized(this) {
            AdCompanionViewHolder().also {
                instance = it
            }
        }
    }

    fun getView(): AdCompanionView? = viewRef?.get()

    fun setView(view: AdCompanionView) {
        viewRef = WeakReference(view)
    }
}
