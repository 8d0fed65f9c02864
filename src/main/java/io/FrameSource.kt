/*
 * Supplies parsed content frames for requested frame definitions; FrameApiClient implements it.
 */
package io

interface FrameSource {
    fun fetch(requestFrameNames: List<Frame>, responseType: String): List<ContentFrame>
}
