package app.styles

import app.watch2.DownloadSessionData

/**
 * Uses domandCopy's content name first, then deliveryCopy's recipe ID, otherwise null.
 */
fun DownloadSessionData.progressKey(): String? =
    domandCopy?.contentName
        ?: deliveryCopy?.session?.recipeId
