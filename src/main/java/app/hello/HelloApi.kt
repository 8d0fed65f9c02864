/*
 * Contract for the version check and the raw hello status fetch it builds on.
 */
package app.hello

interface HelloApi {
    fun checkVersion()

    fun fetchHelloStatus(): HelloStatus
}
