/*
 * Serializable data class holding a genre's key and label strings.
 */
package genre

import java.io.Serializable

data class Genre(
        @JvmField val key: String,
        @JvmField val label: String,
) : Serializable
