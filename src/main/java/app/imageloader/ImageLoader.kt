package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.google.android.renderscript.Toolkit
import commonutil.Logger
import java.security.MessageDigest
import kotlin.math.min
import kotlin.math.roundToInt

object ImageLoader {
    private val TAG = ImageLoader::class.java.simpleName

    /**
     * Enumeration of built-in image transformations available in the application.
     *
     * Used to specify transformations when loading images with ImageLoader.
     */
    enum class ImageTransform {
        /** Crops the image to fill the target dimensions, centering the content. */
        CENTER_CROP,
        /** Resizes the image to fit within the target dimensions while preserving aspect ratio. */
        FIT_CENTER,
        /** Crops the image into a circle shape. */
        CIRCLE_CROP,
        /** Applies a blur effect to the image. */
        BLUR_TRANSFORMATION,
        /** Crops the image into a square aspect ratio. */
        CROP_SQUARE_TRANSFORMATION,
        /** Crops the image to a 16:9 letterbox aspect ratio. */
        CROP_LETTER_BOX_TRANSFORMATION
    }

    /**
     * Starts loading the image at the given URL without displaying it.
     *
     * @param context Application or activity context
     * @param url The URL of the image to preload
     */
    fun preload(
        context: Context, url: String
    ) {
        // submit() without a target loads the image into Glide's caches only. The returned future
        // is dropped, so a failed preload goes unreported.
        Glide.with(context).downloadOnly().load(url).submit()
    }

    /**
     * Builds Glide request options from a list of image transformation enums.
     *
     * Converts the provided transformation types into Glide transformations. Blur combined
     * with a square or letterbox crop is applied as a single multi-transformation.
     *
     * @param options List of ImageTransform values specifying desired transformations
     * @return RequestOptions configured with the specified transformations
     */
    private fun buildRequestOptions(options: List<ImageTransform>): RequestOptions {
        var base =
            RequestOptions()

        if (ImageTransform.CENTER_CROP in options) base =
            base.centerCrop()
        if (ImageTransform.FIT_CENTER in options) base =
            base.fitCenter()
        if (ImageTransform.CIRCLE_CROP in options) base =
            base.circleCrop()

        val hasBlur = ImageTransform.BLUR_TRANSFORMATION in options
        val hasCropSquare = ImageTransform.CROP_SQUARE_TRANSFORMATION in options
        val hasCropLetterBox = ImageTransform.CROP_LETTER_BOX_TRANSFORMATION in options

        base = when {
            // Glide keeps one bitmap transformation per request. Each transform, centerCrop,
            // fitCenter or circleCrop call replaces the previous one. Blur plus a crop therefore
            // needs a MultiTransformation, which runs blur first and then crops the blurred
            // bitmap. When both crops are requested with blur, this branch wins and only the
            // square crop is added.
            hasBlur && hasCropSquare -> base.transform(
                MultiTransformation(BlurTransformation(), CropSquareTransformation())
            )
            hasBlur && hasCropLetterBox -> base.transform(
                MultiTransformation(BlurTransformation(), CropLetterBoxTransformation())
            )
            else -> {
                // Here a later call replaces an earlier one. Square plus letterbox without blur
                // leaves only the letterbox crop, and any of these replaces a centre, fit or
                // circle crop set above.
                if (hasBlur) base = base.transform(BlurTransformation())
                if (hasCropSquare) base = base.transform(CropSquareTransformation())
                if (hasCropLetterBox) base = base.transform(CropLetterBoxTransformation())
                base
            }
        }

        return base
    }

    /**
     * Loads a bitmap synchronously from a URL with optional transformations.
     *
     * This should typically be called on a background thread as it blocks until the
     * image is loaded and transformed. Returns null if the load fails.
     *
     * @param context Application or activity context
     * @param url The URL of the image to load
     * @param options List of ImageTransform values to apply to the image
     * @param onError Optional error callback that receives any exception during loading
     * @return The loaded and transformed bitmap, or null if loading failed
     */
    fun loadBitmap(
        context: Context,
        url: String,
        options: List<ImageTransform> = emptyList(),
        onError: ((Exception) -> Unit)? = null
    ): Bitmap? {
        return try {
            // get() blocks until the load and transformations finish. Glide throws on the main
            // thread; that exception, like load failures and interruption, ends up in the catch
            // below.
            Glide.with(context).asBitmap().load(url).apply(buildRequestOptions(options))
                .submit().get()
        } catch (e: Exception) {
            // Every failure is reported only through onError and then returns null; nothing is
            // rethrown.
            onError?.invoke(e)
            null
        }
    }

    /**
     * Loads an image from Android resources into an ImageView with optional transformations.
     *
     * @param context Application or activity context
     * @param resourceId The resource ID of the image to load
     * @param imageView The target ImageView to display the image
     * @param options List of ImageTransform values to apply to the image
     */
    fun loadResource(
        context: Context,
        resourceId: Int,
        imageView: ImageView,
        options: List<ImageTransform> = emptyList()
    ) {
        Glide.with(context).asBitmap()
            .load(resourceId)
            .apply(buildRequestOptions(options))
            .into(imageView)
    }

    /**
     * Loads a bitmap into an ImageView with optional transformations and placeholder.
     *
     * This is useful when you have already loaded or created a bitmap in memory and want
     * to display it with Glide's transformations.
     *
     * @param context Application or activity context
     * @param bitmap The bitmap to display
     * @param imageView The target ImageView to display the bitmap
     * @param options List of ImageTransform values to apply to the bitmap
     * @param placeholder Optional drawable to display while the bitmap processes
     */
    fun loadBitmapInto(
        context: Context,
        bitmap: Bitmap,
        imageView: ImageView,
        options: List<ImageTransform> = emptyList(),
        placeholder: Drawable? = null
    ) {
        Glide.with(context).asBitmap().load(bitmap)
            .placeholder(placeholder)
            .apply(buildRequestOptions(options))
            .into(imageView)
    }

    /**
     * Loads an image from a URL using a resource ID as placeholder with optional transformations.
     *
     * @param context Application or activity context
     * @param url The URL of the image to load
     * @param imageView The target ImageView to display the image
     * @param options List of ImageTransform values to apply to the image
     * @param placeholderResourceId Resource ID of a drawable to use as placeholder
     * @param listener Optional request listener for load lifecycle callbacks
     */
    fun loadUrlWithPlaceholderId(
        context: Context,
        url: String,
        imageView: ImageView,
        options: List<ImageTransform> = emptyList(),
        placeholderResourceId: Int,
        listener: RequestListener<Bitmap>? = null
    ) {
        Glide.with(context).asBitmap().load(url)
            .placeholder(placeholderResourceId)
            .apply(buildRequestOptions(options))
            .listener(listener)
            .into(imageView)
    }

    /**
     * Loads an image from a URL using a drawable placeholder with optional transformations.
     *
     * @param context Application or activity context
     * @param url The URL of the image to load
     * @param imageView The target ImageView to display the image
     * @param options List of ImageTransform values to apply to the image
     * @param placeholderDrawable Optional drawable to use as placeholder
     * @param listener Optional request listener for load lifecycle callbacks
     */
    fun loadUrlWithPlaceholder(
        context: Context,
        url: String,
        imageView: ImageView,
        options: List<ImageTransform> = emptyList(),
        placeholderDrawable: Drawable? = null,
        listener: RequestListener<Bitmap>? = null
    ) {
        Glide.with(context).asBitmap().load(url)
            .placeholder(placeholderDrawable)
            .apply(buildRequestOptions(options))
            .listener(listener)
            .into(imageView)
    }

    /**
     * Loads an image from a URL into a DrawableImageViewTarget.
     *
     * @param context Application or activity context
     * @param url The URL of the image to load
     * @param placeholderResourceId Resource ID of a drawable to use as placeholder
     * @param target The Glide target to receive the loaded image
     */
    fun loadUrlIntoTarget(
        context: Context,
        url: String,
        placeholderResourceId: Int,
        target: DrawableImageViewTarget,
    ) {
        // DrawableImageViewTarget receives a Drawable, so this request has no asBitmap.
        Glide.with(context).load(url)
            .placeholder(placeholderResourceId)
            .into(target)
    }

    /**
     * Loads an image from resources with a cross-fade transition and optional transformations.
     *
     * @param context Application or activity context
     * @param resourceId The resource ID of the image to load
     * @param imageView The target ImageView to display the image
     * @param options List of ImageTransform values to apply to the image
     */
    fun loadResourceWithTransition(
        context: Context,
        resourceId: Int,
        imageView: ImageView,
        options: List<ImageTransform> = emptyList()
    ) {
        // This stays a Drawable request without asBitmap, because DrawableTransitionOptions only
        // fits Drawable requests.
        Glide.with(context).load(resourceId)
            .apply(buildRequestOptions(options))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Loads an image from a URL with a cross-fade transition and optional transformations.
     *
     * @param context Application or activity context
     * @param url The URL of the image to load
     * @param imageView The target ImageView to display the image
     * @param options List of ImageTransform values to apply to the image
     */
    fun loadUrlWithTransition(
        context: Context,
        url: String,
        imageView: ImageView,
        options: List<ImageTransform> = emptyList()
    ) {
        Glide.with(context).load(url)
            .apply(buildRequestOptions(options))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Loads an image from a URL with a thumbnail preview and optional transformations.
     *
     * First displays a low-resolution thumbnail while the full-resolution image loads.
     *
     * @param context Application or activity context
     * @param url The URL of the full-resolution image to load
     * @param thumbnailUrl The URL of the low-resolution thumbnail to display first
     * @param imageView The target ImageView to display the image
     * @param options List of ImageTransform values to apply to the image
     * @param placeholderResourceDrawable Optional drawable to display while loading
     */
    fun loadUrlWithThumbnail(
        context: Context,
        url: String, thumbnailUrl: String, imageView: ImageView,
        options: List<ImageTransform>,
        placeholderResourceDrawable: Drawable?
    ) {
        // The thumbnail gets the same transformations as the full image, so both have the same
        // shape and crop when one replaces the other.
        val thumbnailRequest =
            Glide.with(context).asBitmap().load(thumbnailUrl)
                .apply(buildRequestOptions(options))

        Glide.with(context).asBitmap().load(url)
            .apply(buildRequestOptions(options))
            .thumbnail(thumbnailRequest)
            .placeholder(placeholderResourceDrawable)
            .into(imageView)
    }

    /**
     * Crops a bitmap to square aspect ratio by taking the shorter dimension as the size.
     * Centers the crop area.
     */
    class CropSquareTransformation : CropLetterBoxTransformation() {
        companion object {
            /**
             * These key bytes differ from the parent's, so square and letterbox results get
             * separate disk cache entries. Changing the text or the suffix number stops earlier
             * cached results from being reused.
             */
            private val idBytes2 =
                ("CropSquareTransformation" + "_" + 1).toByteArray(Key.CHARSET)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(idBytes2)
        }

        /**
         * Applies 16:9 cropping first, then further crops to square using the shorter dimension.
         */
        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap {
            // The square is cut from the letterboxed result, not from the raw source. For
            // 1920x1080 that is 1912x1076, then 1076x1076 at left 418, top 0.
            var aspectLetterBoxedBitmap = super.transform(pool, toTransform, outWidth, outHeight)
            return cropSquare(aspectLetterBoxedBitmap)
        }

        private fun cropSquare(source: Bitmap): Bitmap {
            val srcWidth = source.width
            val srcHeight = source.height
            val newSquareSideSize: Int = min(srcWidth, srcHeight)

            // An odd leftover cannot split evenly: the half rounds down, and the extra pixel stays
            // on the right or bottom.
            val left = (srcWidth - newSquareSideSize) / 2
            val top = (srcHeight - newSquareSideSize) / 2

            Logger.logDebug(
                TAG, "length: ${newSquareSideSize} left: ${left} top: ${top}"
            )
            return Bitmap.createBitmap(source, left, top, newSquareSideSize, newSquareSideSize)
        }

        override fun equals(other: Any?): Boolean {
            return other is CropSquareTransformation
        }

        /**
         * Every instance is equal and shares this fixed hash, so Glide can match cached results
         * across requests. A new field that changes the output must go into equals, hashCode and
         * the disk cache key.
         */
        override fun hashCode(): Int {
            return 1280637576
        }
    }

    /**
     * Crops a bitmap to a 16:9 aspect ratio.
     * Centers the crop area when the source bitmap's aspect ratio doesn't match 16:9.
     * Clamps the top position to 0 and the height to the source bitmap height if the 16:9 height exceeds it.
     */
    open class CropLetterBoxTransformation : BitmapTransformation() {
        companion object {
            private val idBytes =
                ("CropLetterBoxTransformation" + "_" + 1).toByteArray(Key.CHARSET)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(idBytes)
        }

        /**
         * Calculates a 16:9 crop rectangle centered on the source bitmap.
         */
        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap {
            // Worked example for a 1920x1080 source: height = 1920*9/16 - 4 = 1076, width =
            // 1076*16/9 = 1912 after integer division, left = 4, top = 2. The result is 1912x1076.
            // outWidth and outHeight are ignored, so the crop depends only on the source size.
            val height = toTransform.width * 9 / 16 - 4
            val width = height * 16 / 9
            val left = (toTransform.width - width) / 2
            val top = (toTransform.height - height) / 2
            Logger.logDebug(
                TAG, "srcWidth: ${toTransform.width} width: ${width}" + " srcHeight: ${toTransform.height} height: ${height}" + " left: ${left} top: ${top}"
            )
            // A source shorter than the 16:9 height gives a negative top and a height above the
            // source height. Both are clamped here so the rectangle stays inside the source,
            // because Bitmap.createBitmap throws when it would not. A source under 9 pixels wide
            // gives a height of zero or less, which createBitmap also rejects.
            return Bitmap.createBitmap(
                toTransform, left, if (top < 0) 0 else top, width, if (height > toTransform.height) toTransform.height else height
            )
        }

        override fun equals(other: Any?): Boolean {
            return other is CropLetterBoxTransformation
        }

        override fun hashCode(): Int {
            return 145250704
        }
    }

    class BlurTransformation(private val radius: Float = 8f) : BitmapTransformation() {

        companion object {
            private val idBytes = ("BlurTransformation" + "_" + 1).toByteArray(
                Key.CHARSET
            )
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(idBytes)
        }

        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap {
            return blurBitmap(toTransform)
        }

        private fun blurBitmap(inputBitmap: Bitmap): Bitmap {
            // The result keeps this 16% size: 1000x500 becomes 160x80 before blurring. Blurring
            // the small bitmap is cheaper, and the radius covers a larger share of the picture. A
            // side under 4 pixels rounds to 0, which createScaledBitmap rejects. Filtering is off,
            // so scaling uses the nearest pixel.
            val scalePercentage = 0.16f // downscale before blurring

            val scaledBitmap = Bitmap.createScaledBitmap(
                inputBitmap,
                inputBitmap.width.times(scalePercentage).roundToInt(),
                inputBitmap.height.times(scalePercentage).roundToInt(),
                false
            )

            // The radius is truncated, so 8.9 becomes 8. Toolkit.blur accepts radii from 1 to 25.
            val newRadius = this@BlurTransformation.radius.toInt()

            return Toolkit.blur(scaledBitmap, newRadius)
        }

        override fun equals(other: Any?): Boolean = other is BlurTransformation

        override fun hashCode(): Int = 589069090
    }
}
