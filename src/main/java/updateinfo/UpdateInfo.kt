/*
 * Holds one update notice's ID, text, image URL and link URL as a Serializable value.
 */
package updateinfo

import java.io.Serializable

data class UpdateInfo(
    val id: Int,
    val title: String,
    val imageUrl: String,
    val description: String,
    val transitionUrl: String
): Serializable
