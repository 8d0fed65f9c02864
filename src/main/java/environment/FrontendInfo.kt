package environment

/**
 * アプリの識別情報。Application が起動時に AppEnvironment へ設定する。
 */
interface FrontendInfo {
    fun getVersionName(): String
    fun getVersionCode(): Int
    fun getSiteId(): String
}
