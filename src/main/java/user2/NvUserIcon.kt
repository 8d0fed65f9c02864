/*
 * Immutable holder for the small and large user icon URLs.
 */
package user2

data class NvUserIcon(val smallIconUrl: String, val largeIconUrl: String)
