/*
 * Result of a like registration: whether LikeResponseParser saw status 200, plus the optional
 * thanks message.
 */
package app.likes

data class NvLikeResponse(
    val registered: Boolean,
    val thanksMessage: String?
)
