/*
 * Unchecked failure of an unfollow request, carrying its resolved code.
 */
package app.follow

class UnfollowApiException(val errorCode: UnfollowErrorCode, cause: Throwable) : RuntimeException(cause)
