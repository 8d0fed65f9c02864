package app.ads.sdk

/**
 * @property width 幅
 * @property height 高さ
 */
enum class AdSize(
    val width: Int,
    val height: Int
) {
    /**
     * These two width and height pairs are the only sizes defined.
     */
    W300_H250(300, 250),
    W320_H180(320, 180);
}
