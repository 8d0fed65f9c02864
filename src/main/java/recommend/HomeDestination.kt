/*
 * Fixed destination whose uri names the home screen.
 */
package recommend

object HomeDestination : Destination("home")
