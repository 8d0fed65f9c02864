package jp.solveren.melrotia.ui.home.container

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.HomeThreeTileBinding
import app.imageloader.ImageLoader
import jp.solveren.melrotia.R

/**
 * Shows up to three thumbnails in one of three layouts: a single image, two side by side, or three
 * tiles.
 */
class HomeThreeTileItemThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
) {
    private val binding = HomeThreeTileBinding.inflate(LayoutInflater.from(context), this, true)

    private fun resetTileVisibility() {
        binding.homeThreeTileThumnailItem1.visibility = GONE

        binding.thumbnailContainerForTwo.visibility = GONE

        binding.thumbnailContainerForThree.visibility = VISIBLE

        binding.skeletonOneForThree.visibility = VISIBLE
        binding.skeletonTwoForThree.visibility = VISIBLE
        binding.skeletonThreeForThree.visibility = VISIBLE
    }

    fun setImageUrls(imageUrlsOrigin: List<String>) {
        // URLs past the third are dropped, so the branches below only ever see 0 to 3; for
        // example, five URLs show the first three.
        val imageUrls = if (imageUrlsOrigin.size > 3) {
            imageUrlsOrigin.take(3)
        } else {
            imageUrlsOrigin
        }

        when (imageUrls.size) {
            // An empty list still shows an image: the bundled empty-playlist drawable goes in the
            // single-image slot.
            0 -> {
                binding.homeThreeTileThumnailItem1.visibility = VISIBLE
                binding.thumbnailContainerForTwo.visibility = GONE
                binding.thumbnailContainerForThree.visibility = GONE
                ImageLoader.loadResource(
                    binding.root.context,
                    R.drawable.thumbnail_empty_playlist,
                    binding.homeThreeTileThumnailItem1,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP)
                )
                // Every branch hides all three skeletons once its content is set, so no
                // placeholder stays on top of loaded tiles.
                binding.skeletonOneForThree.visibility = GONE
                binding.skeletonTwoForThree.visibility = GONE
                binding.skeletonThreeForThree.visibility = GONE
            }

            1 -> {
                binding.homeThreeTileThumnailItem1.visibility = VISIBLE
                binding.thumbnailContainerForTwo.visibility = GONE
                binding.thumbnailContainerForThree.visibility = GONE
                ImageLoader.loadUrlWithPlaceholder(
                    binding.root.context,
                    imageUrls.first(),
                    binding.homeThreeTileThumnailItem1,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP)
                )
                binding.skeletonOneForThree.visibility = GONE
                binding.skeletonTwoForThree.visibility = GONE
                binding.skeletonThreeForThree.visibility = GONE
            }

            2 -> {
                binding.homeThreeTileThumnailItem1.visibility = GONE
                binding.thumbnailContainerForTwo.visibility = VISIBLE
                binding.thumbnailContainerForThree.visibility = GONE
                // The two-tile layout uses letter-box cropping, while three tiles use a square
                // crop followed by center crop.
                listOf(
                    imageUrls.first() to binding.thumbnailOneForTwo,
                    imageUrls.last() to binding.thumbnailTwoForTwo,
                ).forEach { imageUrlAndView ->
                    ImageLoader.loadUrlWithPlaceholder(
                        binding.root.context,
                        imageUrlAndView.first,
                        imageUrlAndView.second,
                        listOf(
                            ImageLoader.ImageTransform.CROP_LETTER_BOX_TRANSFORMATION
                        )
                    )
                }
                binding.skeletonOneForThree.visibility = GONE
                binding.skeletonTwoForThree.visibility = GONE
                binding.skeletonThreeForThree.visibility = GONE
            }

            3 -> {
                binding.homeThreeTileThumnailItem1.visibility = GONE
                binding.thumbnailContainerForTwo.visibility = GONE
                binding.thumbnailContainerForThree.visibility = VISIBLE
                // The list has exactly three items here, so index 1 is the middle tile and first
                // and last are the outer ones.
                listOf(
                    imageUrls.first() to binding.thumbnailOneForThree,
                    imageUrls[1] to binding.thumbnailTwoForThree,
                    imageUrls.last() to binding.thumbnailThreeForThree
                ).forEach { imageUrlAndView ->
                    ImageLoader.loadUrlWithPlaceholder(
                        binding.root.context,
                        imageUrlAndView.first,
                        imageUrlAndView.second,
                        listOf(
                            ImageLoader.ImageTransform.CROP_SQUARE_TRANSFORMATION,
                            ImageLoader.ImageTransform.CENTER_CROP
                        )
                    )
                }
                binding.skeletonOneForThree.visibility = GONE
                binding.skeletonTwoForThree.visibility = GONE
                binding.skeletonThreeForThree.visibility = GONE
            }
        }
    }

    companion object
}
