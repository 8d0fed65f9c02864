package app.ui.util

/**
 * 破棄処理を強制するインターフェース
 */
interface Releasable {
    /**
     * 破棄処理
     * このクラスの処理が不要になったら呼び出すこと
     */
    fun release()
}
