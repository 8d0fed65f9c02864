package bravano.track

import io.ContentFrame
import io.Frame
import io.FrameSource

class BravanoFrameRepository(private val bravanoService: FrameSource) {

    /**
     * Every fetch passes the fixed "melrotia" argument along with the requested frames.
     */
    fun fetchFrames(requestFrameNames: List<Frame>): List<ContentFrame> {
        return bravanoService.fetch(
            requestFrameNames,
            "melrotia"
        )
    }

    /**
     * The empty companion lets extension members be declared on the class name.
     */
    companion object
}
