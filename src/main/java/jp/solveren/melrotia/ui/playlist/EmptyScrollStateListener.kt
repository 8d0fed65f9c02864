/*
 * Implements PromotionBannerAdapter.Listener with an onClick that does nothing.
 */
package jp.solveren.melrotia.ui.playlist

import jp.solveren.melrotia.ui.common.PromotionBannerAdapter

internal class EmptyScrollStateListener : PromotionBannerAdapter.Listener {
    override fun onClick() {
        // nothing
    }
}
