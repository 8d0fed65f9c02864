/*
 * Fixed destination whose uri names the artwork details screen.
 */
package recommend

object ArtworkDetailsDestination : Destination("artwork_details")
