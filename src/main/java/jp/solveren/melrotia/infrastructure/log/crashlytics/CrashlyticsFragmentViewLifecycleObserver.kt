/*
 * Writes a CrashReporter breadcrumb for each of the six lifecycle callbacks of whatever lifecycle
 * it observes, tagged with the given name, a [VL] marker and the fragment's hash code so entries
 * from different fragment instances can be told apart.
 */
package jp.solveren.melrotia.infrastructure.log.crashlytics

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.support2.CrashReporter

class CrashlyticsFragmentViewLifecycleObserver(targetFragment: Fragment, private val targetName: String) : DefaultLifecycleObserver {
    /**
     * The hash is taken once at construction, so the observer keeps no reference to the fragment.
     */
    private val fragmentHash = targetFragment.hashCode()

    override fun onCreate(owner: LifecycleOwner) { logCall("onCreate") }
    override fun onDestroy(owner: LifecycleOwner) { logCall("onDestroy") }
    override fun onStart(owner: LifecycleOwner) { logCall("onStart") }
    override fun onStop(owner: LifecycleOwner) { logCall("onStop") }
    override fun onResume(owner: LifecycleOwner) { logCall("onResume") }
    override fun onPause(owner: LifecycleOwner) { logCall("onPause") }

    private fun logCall(lifecycleCallbackName: String) {
        // With targetName "Home", onStart logs "Home[VL].onStart() call: #" followed by the hash.
        CrashReporter.log("${targetName}[VL].${lifecycleCallbackName}() call: #${fragmentHash}")
    }
}
