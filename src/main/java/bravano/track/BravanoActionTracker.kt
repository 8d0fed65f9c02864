/*
 * Serializable record of one action: frame name, item id and an action id that create draws
 * freshly from RequestIdGenerator.
 */
package bravano.track

import request.id.RequestIdGenerator
import java.io.Serializable

class BravanoActionTracker private constructor(val frameName: String, val itemId: Int, val actionTrackId: String) : Serializable {
    companion object {
        fun create(frameName: String, itemId: Int): BravanoActionTracker {
            return BravanoActionTracker(frameName, itemId, RequestIdGenerator.createRequestId())
        }
    }
}
