/*
 * Lists the failures of fetching the user's point balance. The data object cases are singletons
 * with generated equals and toString, while UnexpectedError carries an integer response code and,
 * as a plain class, has no value equality.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class GetMyPointBalanceError {
    data object GetMyPointBalanceTimeout : GetMyPointBalanceError()
    data object TooManyRequests : GetMyPointBalanceError()
    data object TooBusy : GetMyPointBalanceError()
    data object InternalServerError : GetMyPointBalanceError()
    data object Unauthorized : GetMyPointBalanceError()
    data object Maintenance : GetMyPointBalanceError()
    data object UserSessionNotFound : GetMyPointBalanceError()
    data object PointTypeNotFound : GetMyPointBalanceError()
    data object PointBalanceNotFound : GetMyPointBalanceError()
    class UnexpectedError(val responseCode: Int) : GetMyPointBalanceError()
}
