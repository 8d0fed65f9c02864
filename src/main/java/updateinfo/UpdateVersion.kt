/*
 * Returns a fixed version number for update information; UpdateInfoStore uses it as the default
 * shown version.
 */
package updateinfo

/**
 * ユーザーに表示するアップデート情報のバージョン。
 */
class UpdateVersion {

    fun getVersion(): Int {
        return 197905
    }

    companion object
}
