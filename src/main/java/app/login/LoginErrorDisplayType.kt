/*
 * Ways a login error can be shown to the user.
 */
package app.login

enum class LoginErrorDisplayType {
    ALERT, SNACK_BAR
}
