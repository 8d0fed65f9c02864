package app.support2

/**
 * チケットに紐づく Exception
 * 例外メッセージの先頭に必ずチケット ID が含まれる
 * @param ticketId チケット ID
 * @param message 例外メッセージ
 * @param throwable 例外原因
 */
class TicketException(
    ticketId: String = "",
    message: String? = null,
    throwable: Throwable? = null,
) : RuntimeException(
    buildMessage(ticketId, message),
    throwable,
) {
    private companion object {
        private fun buildMessage(ticketId: String, message: String?): String {
            // For example, ticket "A" with a null message gives "TicketId = A,\nMessage = null".
            return "TicketId = $ticketId,\nMessage = $message"
        }
    }
}
