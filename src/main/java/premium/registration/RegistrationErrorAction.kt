package premium.registration

/**
 * Action tied to a registration error dialog; AlvaFenErrorDialogInfo defaults to
 * CLOSE.
 */
enum class RegistrationErrorAction {
    CLOSE, CLOSE_ACTIVITY, OPEN_GOOGLE_PLAY, NONE
}
