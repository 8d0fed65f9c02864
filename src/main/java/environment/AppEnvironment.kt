/*
 * Holds process-wide settings in one object: three setters store the frontend info, environment
 * and debug flag, and the readers return them. Before any setter runs, environment() gives PRODUCT
 * and isDebug() gives false, while frontendInfo has no default.
 */
package environment

/**
 * 実行環境の設定。Application の onCreate で設定され、以後は読み出すだけ。
 */
object AppEnvironment {
    enum class Environment {
        PRODUCT,
        STAGE,
        DEVELOP
    }

    private var frontendInfo: FrontendInfo? = null
    private var environment: Environment = Environment.PRODUCT
    private var debugMode: Boolean = false

    fun setFrontendInfo(frontendInfo: FrontendInfo) {
        this.frontendInfo = frontendInfo
    }

    fun setProductType(environment: Environment) {
        this.environment = environment
    }

    fun setDebugMode(debugMode: Boolean) {
        this.debugMode = debugMode
    }

    /**
     * setFrontendInfo の前に呼ぶと IllegalStateException になる。
     */
    fun frontendInfo(): FrontendInfo = checkNotNull(frontendInfo) { "FrontendInfo is not set" }

    fun environment(): Environment = environment

    fun isDebug(): Boolean = debugMode
}
