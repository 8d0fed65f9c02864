/*
 * One social account link entry taken from the response's sns array.
 */
package user2

data class NvUserSns(val type: String, val label: String, val iconUrl: String, val screenName: String, val url: String)
