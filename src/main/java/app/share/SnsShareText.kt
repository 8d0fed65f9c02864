/*
 * Shared contract for share texts, exposing the full post body that ShareIntentFactory sends.
 */
package app.share

interface SnsShareText {
    val text: String
}
