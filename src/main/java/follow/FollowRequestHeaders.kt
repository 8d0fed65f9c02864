/*
 * Builds the fixed header list sent with each follow request. It holds the frontend id and version
 * from the client context, a constant requester tag, and the device name and SDK level from Build.
 */
package follow

import android.os.Build
import api.ClientContext
import app.http.HeaderEntry
import app.http.HeaderList

class FollowRequestHeaders(clientContext: ClientContext) : HeaderList {
    /**
     * The values are read once, when the object is built.
     */
    override val headers: List<HeaderEntry> = listOf(
        HeaderEntry("X-Frontend-Id", clientContext.frontendId.toString()),
        HeaderEntry("X-Frontend-Version", clientContext.frontendVersion),
        HeaderEntry("X-Requested-With", "nicoandroid"),
        HeaderEntry("X-Model-Name", Build.DEVICE),
        HeaderEntry("X-OS-Version", Build.VERSION.SDK_INT.toString()),
    )
}
