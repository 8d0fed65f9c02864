/*
 * Multipart request payload whose data getter returns null on every read. Because of this,
 * equality, hashing and the text form all see null, and any two instances compare equal.
 */
package app.http

import multipart.MultipartData

class MultipartRequestData : RequestData<MultipartData>() {
    val data: MultipartData?
        get() = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultipartRequestData) return false
        return data == other.data
    }

    // Always 0, since data is never set.
    override fun hashCode(): Int = data?.hashCode() ?: 0

    override fun toString(): String = "MultipartRequestData(data=$data)"
}
