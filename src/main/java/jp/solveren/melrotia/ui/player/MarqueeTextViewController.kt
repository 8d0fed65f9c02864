/*
 * Ties a fragment's marquees to its lifecycle: starts them on start, stops them on stop and drops
 * them on destroy. The views are held through WeakReference, so a view that has been collected is
 * skipped. The observer registers itself in init, so constructing it is enough.
 */
package jp.solveren.melrotia.ui.player

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * LifecycleOwnerのライフサイクルに紐づいて[MarqueeTextView]を制御します。
 */
internal class MarqueeTextViewController(
    fragment: Fragment,
    marqueeTextViews: List<MarqueeTextView>
) : DefaultLifecycleObserver {
    private val viewReferences: MutableList<WeakReference<MarqueeTextView>> =
        marqueeTextViews.map { WeakReference(it) }.toMutableList()

    init {
        fragment.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        viewReferences.clear()
    }

    override fun onStart(owner: LifecycleOwner) {
        viewReferences.forEach { it.get()?.startMarquee() }
    }

    override fun onStop(owner: LifecycleOwner) {
        viewReferences.forEach { it.get()?.stopMarquee() }
    }
}
