/*
 * Creates a new update service instance on every call.
 */
package app.login2

internal class UpdateServiceFactory {
    fun createService(): NicoUserInfoUpdateService {
        return NicoUserInfoUpdateService()
    }
}
