/*
 * Stores the owner as a view tag under ViewTreeTags.savedStateOwner, and passing null stores null
 * there.
 */
package app.restarter

import android.view.View

fun View.setViewTreeSavedStateOwner(owner: SavedStateOwner?) {
    setTag(ViewTreeTags.savedStateOwner, owner)
}
