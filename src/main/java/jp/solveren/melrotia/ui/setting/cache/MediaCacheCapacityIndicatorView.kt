/*
 * Shows media cache usage as a progress bar and two text lines, one for the used size and one for
 * free space. Sizes are formatted with 1024-based units.
 */
package jp.solveren.melrotia.ui.setting.cache

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MediaCacheCapacityIndicatorBinding
import app.setting.cache.MediaCacheCapacityInfo
import jp.solveren.melrotia.R

class MediaCacheCapacityIndicatorView : ConstraintLayout {
    private val binding: MediaCacheCapacityIndicatorBinding

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        val lm = LayoutInflater.from(context)
        binding = MediaCacheCapacityIndicatorBinding.inflate(lm, this, true)
        // Starts with zero usage and zero free space. Since 0f/0f is NaN and NaN.toInt() is 0, the
        // bar starts at 0 and both labels read 0 KB.
        updateCapacity(MediaCacheCapacityInfo(0,0))
    }

    /**
     * Units step by 1024. Zero or negative gives 0 KB, 1536 bytes gives 1.5 KB, and 3221225472
     * bytes gives 3.00 GB.
     */
    private fun formatSize(bytes: Long): String {
        val KB = 1024L
        val MB = KB * KB
        val GB = MB * KB

        return when {
            bytes <= 0 -> "0 KB"
            bytes < MB -> String.format("%.1f KB", bytes / KB.toFloat())
            bytes < GB -> String.format("%.1f MB", bytes / MB.toFloat())
            else -> String.format("%.2f GB", bytes / GB.toFloat())
        }
    }

    fun updateCapacity(capacityInfo: MediaCacheCapacityInfo) {
        // The ratio is usage over free space, not over total, and is truncated to an int. For
        // example, 300 MB used with 1200 MB free gives 25.
        val percent = ((capacityInfo.usageVolumeBytes.toFloat() / capacityInfo.freeSpaceBytes.toFloat()) * 100.toFloat()).toInt().let {
            // Without this, a small nonzero usage would truncate to 0 and the bar would look
            // empty.
            if (it == 0 && capacityInfo.usageVolumeBytes > 0) {
                1 // 最小値は1%
            } else it
        }
        binding.capacityIndicator.setProgress(percent)
        // Each label's format string resource receives the formatted size as its argument.
        binding.mediaCacheUsageVolume.text = String.format(context.getString(R.string.media_cache_usage_volume_format), formatSize(capacityInfo.usageVolumeBytes))
        binding.freeSpace.text = String.format(context.getString(R.string.free_space_format), formatSize(capacityInfo.freeSpaceBytes))
    }
}
