/*
 * An immutable record of an id, title, image URL and description, made Serializable for Java
 * object serialization.
 */
package evvotra

import java.io.Serializable

data class EvvoTraLeadInfo(val id: Int,
                                val title: String,
                                val imageUrl: String,
                                val description: String) : Serializable {
}
