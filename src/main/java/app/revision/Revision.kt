package app.revision

/**
 * Revision number of the viewer's NG settings in a watch answer.
 */
data class Revision(val value: Int)
