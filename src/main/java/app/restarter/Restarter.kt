/*
 * Wraps a SavedStateRegistry for a SavedStateOwner and ties it to the owner's lifecycle.
 * performAttach must run while the lifecycle is still INITIALIZED, performRestore must run before
 * STARTED and attaches first if needed, and saveState writes into a Bundle the caller supplies.
 */
package app.restarter

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class Restarter private constructor(
    private val owner: SavedStateOwner
) {

    companion object {
        @JvmStatic
        fun create(owner: SavedStateOwner): Restarter {
            return Restarter(owner)
        }
    }

    private var attached = false

    val savedStateController = SavedStateRegistry()

    fun performAttach() {
        val lifecycle = owner.lifecycle

        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        savedStateController.e(lifecycle)
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        // Because attach happens lazily here, a restore on an owner already past INITIALIZED, such
        // as CREATED, fails the check in performAttach with IllegalStateException.
        if (!attached) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateController.f(savedState)
    }

    fun saveState(outBundle: Bundle) {
        savedStateController.g(outBundle)
    }
}
