/*
 * Declares the contract for sending one event log entry with its time, name, user status, extra
 * parameters and session.
 */
package app.log

import api.RequestParams
import timestamp.Timestamp
import jp.co.lanvavex.evnotec.domain.user.NicoSession

/**
 * Eventログ送信I/F
 */
interface EventLogger
{
    fun send(
        time: Timestamp,
        name: String,
        userStatus: UserStatus,
        optionalParams: RequestParams,
        session: NicoSession
    )
}
