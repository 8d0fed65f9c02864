/*
 * Describes the calling app's identity, and deviceId is its only nullable value.
 */
package billing2

interface ClientContext {
    val userAgent: String
    val versionCode: Int
    val packageName: String
    val appVersion: String
    val deviceId: String?
}
