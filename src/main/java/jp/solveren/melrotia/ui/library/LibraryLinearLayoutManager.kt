/*
 * A linear layout manager that, after each layout pass, asks the hosting activity to report itself
 * fully drawn, but only while tracing is enabled and a caller has set readyToReport.
 */
package jp.solveren.melrotia.ui.library

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import java.lang.ref.WeakReference
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager

class LibraryLinearLayoutManager(
    context: Activity,
    private val activityRef: WeakReference<Activity> = WeakReference(context)
) : ScrollEnabledSwitchableLinearLayoutManager(context) {
    companion object {
        val TRACE_ENABLED: Boolean = AppConfig.IS_TRACE_ENABLE
    }

    var readyToReport: Boolean = false

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Reports the fully drawn time only when tracing is enabled and the content is ready
        if (TRACE_ENABLED && readyToReport) {
            activityRef.get()?.reportFullyDrawn()
        }
    }
}
