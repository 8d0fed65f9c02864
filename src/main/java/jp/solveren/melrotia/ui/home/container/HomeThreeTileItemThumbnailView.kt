/*
 * Shows up to three thumbnail images in one of three layouts, picked by how many URLs are given: a
 * single full tile, a two-up row or a three-up row. resetTileVisibility puts the view into a
 * loading look, with the single and two-up layouts hidden and the three-up container and its three
 * skeleton placeholders shown. setImageUrls then picks the layout, starts the image loads through
 * ImageLoader and hides the skeletons. Each branch of setImageUrls sets the visibility of all
 * three containers and all three skeletons, so a reused view can take a new list without calling
 * reset first.
 */
package jp.solveren.melrotia.ui.home.container

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.HomeThreeTileBinding
import app.imageloader.ImageLoader
import jp.solveren.melrotia.R

class HomeThreeTileItemThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
) {
    /**
     * Inflated with attachToParent set to true, so the tile layout becomes a child of this
     * FrameLayout.
     */
    private val binding = HomeThreeTileBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Call before the URLs are known, so a reused view shows the skeletons and not the single or
     * two-up tiles from its previous binding.
     */
    fun resetTileVisibility() {
        binding.homeThreeTileThumnailItem1.visibility = GONE

        binding.homeThreeTileItemThumbnailContainerFor2.visibility = GONE

        binding.homeThreeTileItemThumbnailContainerFor3.visibility = VISIBLE

        binding.homeThreeTileThumbnailItem1For3Skeleton.visibility = VISIBLE
        binding.homeThreeTileThumbnailItem2For3Skeleton.visibility = VISIBLE
        binding.homeThreeTileThumbnailItem3For3Skeleton.visibility = VISIBLE
    }

    fun setImageUrls(imageUrlsOrigin: List<String>) {
        // Caps the list at three, so five URLs use only the first three; after this the size is
        // always 0 to 3, and the when below covers every one of those sizes.
        val imageUrls = if (imageUrlsOrigin.size > 3) {
            imageUrlsOrigin.take(3)
        } else {
            imageUrlsOrigin
        }

        when (imageUrls.size) {
            // With no URLs, the single tile shows the bundled empty-playlist drawable instead of a
            // network image.
            0 -> {
                binding.homeThreeTileThumnailItem1.visibility = VISIBLE
                binding.homeThreeTileItemThumbnailContainerFor2.visibility = GONE
                binding.homeThreeTileItemThumbnailContainerFor3.visibility = GONE
                ImageLoader.loadResource(
                    binding.root.context,
                    R.drawable.thumbnail_empty_playlist,
                    binding.homeThreeTileThumnailItem1,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP)
                )
                // The skeletons are hidden in every branch, so after any setImageUrls call only
                // the chosen layout is visible.
                binding.homeThreeTileThumbnailItem1For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem2For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem3For3Skeleton.visibility = GONE
            }

            // A single URL fills the single tile and is center-cropped.
            1 -> {
                binding.homeThreeTileThumnailItem1.visibility = VISIBLE
                binding.homeThreeTileItemThumbnailContainerFor2.visibility = GONE
                binding.homeThreeTileItemThumbnailContainerFor3.visibility = GONE
                ImageLoader.loadUrlWithPlaceholder(
                    binding.root.context,
                    imageUrls.first(),
                    binding.homeThreeTileThumnailItem1,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP)
                )
                binding.homeThreeTileThumbnailItem1For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem2For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem3For3Skeleton.visibility = GONE
            }

            // With two URLs, first() goes to item1For2 and last() (the second URL) goes to
            // item2For2, each with the letter-box crop.
            2 -> {
                binding.homeThreeTileThumnailItem1.visibility = GONE
                binding.homeThreeTileItemThumbnailContainerFor2.visibility = VISIBLE
                binding.homeThreeTileItemThumbnailContainerFor3.visibility = GONE
                listOf(
                    imageUrls.first() to binding.homeThreeTileThumbnailItem1For2,
                    imageUrls.last() to binding.homeThreeTileThumbnailItem2For2,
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
                binding.homeThreeTileThumbnailItem1For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem2For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem3For3Skeleton.visibility = GONE
            }

            // With three URLs, indexes 0, 1 and 2 map in order to the three-up tiles; each image
            // is cropped square and then center-cropped.
            3 -> {
                binding.homeThreeTileThumnailItem1.visibility = GONE
                binding.homeThreeTileItemThumbnailContainerFor2.visibility = GONE
                binding.homeThreeTileItemThumbnailContainerFor3.visibility = VISIBLE
                listOf(
                    imageUrls.first() to binding.homeThreeTileThumbnailItem1For3,
                    imageUrls[1] to binding.homeThreeTileThumbnailItem2For3,
                    imageUrls.last() to binding.homeThreeTileThumbnailItem3For3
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
                binding.homeThreeTileThumbnailItem1For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem2For3Skeleton.visibility = GONE
                binding.homeThreeTileThumbnailItem3For3Skeleton.visibility = GONE
            }
        }
    }

    companion object
}
