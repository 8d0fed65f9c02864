/*
 * Serializable record of one event notice of a given type, with its id, texts, image URL and link
 * URL.
 */
package eventinfo

import java.io.Serializable

data class EventInfo(
        val type: EventInfoType,
        val id: Int,
        val title: String,
        val imagelUrl: String,
        val description: String,
        val linkText: String,
        val url: String) : Serializable
