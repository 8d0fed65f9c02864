package app.styles

import app.watch2.DownloadSessionData

/**
 * Uses domand's content name first, then delivery's recipe ID, otherwise null.
 */
fun DownloadSessionData.progressKey(): String? =
    domand?.contentName
        ?: delivery?.session?.recipeId
