package util

/**
 * 表示中のタブが再選択されたときに内容を読み直せる画面。
 */
interface Refreshable {
    fun refresh()
}
