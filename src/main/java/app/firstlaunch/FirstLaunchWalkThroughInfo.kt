package app.firstlaunch

import bravano.track.BravanoTrackInfo
import deeplink.DeepLinkTarget
import java.io.Serializable

/**
 * 初回起動ウォークスルーの最終ページの表示内容
 *
 * Serializable, because the sheet receives it in its arguments and returns it in its result.
 */
data class FirstLaunchWalkThroughInfo(
    val id: Int,
    val lastPageTitle: String,
    val lastPageImageUrl: String,
    val lastPageDescriptionWithHtmlTag: String,
    val lastPageNextButtonText: String,
    val lastPageTransitionRequest: DeepLinkTarget,
    val bravanoTrackInfo: BravanoTrackInfo,
) : Serializable
