/*
 * Immutable user model implementing User, with a nested demographics holder whose age, prefecture
 * and sex may be null.
 */
package app.user2

class UserProfile(
    val id: Long,
    val nickname: String,
    val isPremium: Boolean,
    val existence: User.Existence
) : User {
    class ExistenceData(
        val age: Int?,
        val prefecture: String?,
        val sex: User.Existence.Sex?
    ) : User.Existence
}
