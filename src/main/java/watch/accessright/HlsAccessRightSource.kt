/*
 * Contract for fetching HLS access rights; HlsAccessRightClient implements it over HTTP, so
 * callers can depend on this interface instead.
 */
package watch.accessright

import jp.co.lanvavex.evnotec.domain.user.NicoSession

interface HlsAccessRightSource {
    fun fetchAccessRight(session: NicoSession,
                         watchId: String,
                         actionTrackId: String,
                         accessRightKey: String,
                         outputs: List<WatchOutput>
    ): NvHlsAccessRight
}
