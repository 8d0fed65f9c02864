/*
 * Base of tracked values; key is the column key, and type is a fixed label.
 */
package bravano.track

import java.io.Serializable

sealed class TrackingItem(val key: String, val type: String) : Serializable
