/*
 * Binds one home ranking card: a header image, a read-more footer button and up to three ranked
 * video rows. The footer text color comes from the optional color settings, with a resource color
 * as the fallback. Each row click is reported with the card item and the row's zero-based
 * position, found by matching the clicked view against the three row bindings.
 */
package ui.home.ranking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeRankingDetailCollectionBinding
import app.home.settings.HomeColorSettings
import app.home3.HomeRankingContainerItem
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

class RankingViewHolder(
    private val binding: HomeRankingDetailCollectionBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): RankingViewHolder {
            // attachToParent is false because RecyclerView adds the item view itself.
            val binding = HomeRankingDetailCollectionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return RankingViewHolder(binding)
        }
    }

    fun setData(
        item: HomeRankingContainerItem,
        colorSettings: HomeColorSettings.ColorSettings?,
        onItemClickListener: (item: HomeRankingContainerItem, position: Int) -> Unit,
        onItemLongClickListener: (item: HomeRankingContainerItem, position: Int) -> Boolean,
        onReadMoreClickListener: (item: HomeRankingContainerItem) -> Unit
    ) {
        ImageLoader.loadUrlWithPlaceholder(
            binding.root.context,
            item.rankingSpecifier.headerImageUrl,
            binding.homeRankingDetailCollectionHeaderImage,
            listOf(ImageLoader.ImageTransform.CENTER_CROP),
            null
        )

        // When colorSettings is null or yields no lightModeColor, the default footer color from
        // resources is used.
        val footerTextColor = colorSettings?.lightModeColor
                ?: ContextCompat.getColor(binding.root.context, R.color.home_ranking_footer_button_text)
        binding.homeRankingDetailCollectionFooterButton.setTextColor(footerTextColor)

        binding.homeRankingDetailCollectionFooterButton.setSafeClickListener { onReadMoreClickListener.invoke(item) }

        listOf(
            binding.homeRankingDetailCollectionFirstItem,
            binding.homeRankingDetailCollectionSecondItem,
            binding.homeRankingDetailCollectionThirdItem
        ).forEachIndexed { index, homeRankingItemView ->
            if (index in item.videoList.indices) {
                val rankVideoData = item.videoList[index]
                homeRankingItemView.bind(
                    rankVideoData.middleThumbnailUrl ?: rankVideoData.thumbnailUrl,
                    rankVideoData.title,
                    rankVideoData.owner.name,
                    index + 1,
                    rankVideoData.isMuted,
                    onItemClickListener = {
                        val itemIndex = when (it) {
                            binding.homeRankingDetailCollectionFirstItem -> 0
                            binding.homeRankingDetailCollectionSecondItem -> 1
                            binding.homeRankingDetailCollectionThirdItem -> 2
                            else -> null
                        }

                        if (itemIndex != null) {
                            onItemClickListener.invoke(item, itemIndex)
                        }
                    },
                    onItemLongClickListener = longClickListener@{
                        // An unmatched view returns false, so the long click is not consumed;
                        // otherwise the caller's result is returned.
                        val itemIndex = when (it) {
                            binding.homeRankingDetailCollectionFirstItem -> 0
                            binding.homeRankingDetailCollectionSecondItem -> 1
                            binding.homeRankingDetailCollectionThirdItem -> 2
                            else -> null
                        } ?: return@longClickListener false

                        onItemLongClickListener.invoke(item, itemIndex)
                    }
                )
                homeRankingItemView.isClickable = true
                homeRankingItemView.visibility = View.VISIBLE
            } else {
                homeRankingItemView.isClickable = false
                homeRankingItemView.visibility = View.INVISIBLE
            }
        }
    }
}
