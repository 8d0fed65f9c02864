/*
 * Contract for loading a user's profile from a session string.
 */
package user

interface UserDataSource {

    fun fetchUser(userSession: String): UserProfile

}
