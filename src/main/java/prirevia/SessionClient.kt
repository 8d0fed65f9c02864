/*
 * Contract for creating, updating and keeping alive a SessionObject against a session endpoint
 * URL.
 */
package prirevia

import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject

internal interface SessionClient {
    fun create(url: String, sessionObject: SessionObject): SessionObject
    fun update(url: String, sessionObject: SessionObject): SessionObject
    fun keepAlive(url: String, sessionObject: SessionObject)
}
