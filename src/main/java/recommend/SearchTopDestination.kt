/*
 * Fixed destination whose uri names the search top screen.
 */
package recommend

object SearchTopDestination : Destination("search_top")
