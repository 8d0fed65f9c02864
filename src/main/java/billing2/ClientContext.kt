package billing2

/**
 * Handed to BillingGateway.configure and kept in BillingConfig.clientContext.
 */
interface ClientContext {
    fun getApiKey() : String
    fun getVersionCode() : Int
    fun getPackageName() : String
    fun getAppVersion() : String
    fun getDeviceId() : String
}
