/*
 * Immutable holder for a user's three cover image URLs.
 */
package user2

data class NvCoverImages(val ogpUrl: String, val pcUrl: String, val smartphoneUrl: String)
