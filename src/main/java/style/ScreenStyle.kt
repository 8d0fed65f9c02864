package style

/**
 * 画面のウィンドウ表示スタイル。
 */
enum class ScreenStyle {
    /**
     * 特別な表示をしない (コンテンツはステータスバー・ナビゲーションバーの内側に置く)
     */
    NONE,
}
