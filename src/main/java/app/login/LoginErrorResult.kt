package app.login

/**
 * Pairs a login error message with how to display it.
 */
data class LoginErrorResult(val message: String, val displayType: LoginErrorDisplayType)
