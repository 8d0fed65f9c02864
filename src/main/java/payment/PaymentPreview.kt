package payment

/**
 * Which paid previews a watch answer offers: premium, channel membership, pay-per-view or ticket.
 */
class PaymentPreview(
    val premium: Preview,
    val channel: Preview,
    val ppv: Preview,
    val ticket: Preview
) {
    class Preview(val isEnabled: Boolean)
}
