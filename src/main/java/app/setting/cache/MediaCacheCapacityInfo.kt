/*
 * Pairs cache usage with the free space shown, both in bytes.
 */
package app.setting.cache

data class MediaCacheCapacityInfo(
    val usageVolumeBytes: Long,
    val freeSpaceBytes: Long
)
