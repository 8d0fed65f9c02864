/*
 * Unchecked failure of a follow request, carrying its resolved code.
 */
package app.follow

class FollowApiException(val errorCode: FollowErrorCode, cause: Throwable) : RuntimeException(cause)
