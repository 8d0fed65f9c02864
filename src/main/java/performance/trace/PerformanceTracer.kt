/*
 * Keeps running Firebase Performance traces in a map keyed by SyncTrace, so a trace started with
 * optional attributes can later be stopped by its key alone.
 */
package performance.trace

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

object PerformanceTracer {
    private val traces = mutableMapOf<SyncTrace, Trace>()

    /**
     * Drops the map entry without stopping the trace.
     */
    fun removeTrace(traceName: SyncTrace) {
        traces.remove(traceName)
    }

    fun startTrace(traceName: SyncTrace,attributes: List<Attribute>? = null){
        val trace = FirebasePerformance.getInstance().newTrace(traceName.code)
        attributes?.let {
            for (attribute in attributes) {
                trace.putAttribute(attribute.name, attribute.value)
            }
        }
        trace.start()
        traces[traceName] = trace
    }

    /**
     * For a key with no running trace this only runs the removal.
     */
    fun stopTrace(traceName: SyncTrace){
        traces[traceName]?.stop()
        removeTrace(traceName)
    }

    data class Attribute(var name: String, var value:String)
}
