package app.ads

/**
 * 広告の読み込み状態
 */
enum class AdLoadState {
    /**
     * Only NONE hides the ad slot. UNRESOLVED keeps it shown while loading.
     */
    UNRESOLVED, // 読み込み未完了
    NONE,       // 広告なし
    EXIST       // 広告あり
}
