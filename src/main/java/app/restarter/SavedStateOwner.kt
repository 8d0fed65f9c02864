/*
 * A LifecycleOwner that also exposes a SavedStateRegistry, which Restarter requires of its owner.
 */
package app.restarter

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface SavedStateOwner : LifecycleOwner {
    val savedStateRegistry: SavedStateRegistry
}
