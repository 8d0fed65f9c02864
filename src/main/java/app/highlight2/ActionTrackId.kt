/*
 * Wraps an identifier string; the factory fills it from RequestIdGenerator.createRequestId().
 */
package app.highlight2

import request.id.RequestIdGenerator

class ActionTrackId(
    val actionTrackId: String
) {

    companion object Factory {
        fun create() : ActionTrackId {
            return ActionTrackId(RequestIdGenerator.createRequestId())
        }
    }
}
