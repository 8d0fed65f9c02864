/*
 * Three user states, each with the code sent as the user_status log parameter.
 */
package app.log

enum class UserStatus(val code: String)
{
    GUEST("guest"),
    NORMAL("normal"),
    PREMIUM("premium")
}
