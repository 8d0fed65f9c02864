/*
 * Refreshes the delegate's metadata with a display icon and discards the result.
 */
package player

suspend fun reloadMetadataCoroutine(
    delegate: MelrotiaPlayerDelegate,
    mediaId: String
) {
    delegate.updateMetaDataWithDisplayIcon(mediaId)
}
