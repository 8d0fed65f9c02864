/*
 * Scales an ad's base size to the device. The width is the shorter screen side in dp minus 40,
 * clamped between the base width and 1.3 times it. The height keeps the base ratio using integer
 * division. For a 300×250 base on a 411 dp side, the width is min(371, 390) = 371 and the height
 * is 309.
 */
package app.ads

import android.content.Context
import android.graphics.Point
import app.ads.sdk.AdSize
import app.imageloader.ScreenMetrics
import kotlin.math.max
import kotlin.math.min

/**
 * Ad Sizeを取得する
 */
object AdSizeCalculator {

    /**
     * Ad Sizeを計算する
     *
     * 実際の画面サイズ(dp)が大きい場合はAd Sizeを比率を保ったまま変化させる.
     */
    fun calculateAdSize(context: Context, adSize: AdSize): Point {
        val screenSize = ScreenMetrics.getScreenSize(context)
        val screenWidth = ScreenMetrics.pxToDp(context, min(screenSize.x, screenSize.y).toFloat())
        val adWidth = max(
            min(
                (screenWidth - 40).toFloat(),
                adSize.width * 1.3f
            ).toInt(),
            adSize.width
        )
        val adHeight = adWidth * adSize.height / adSize.width

        return Point(adWidth, adHeight)
    }
}
