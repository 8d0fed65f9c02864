/*
 * Backs the cache settings screen with two LiveData values: the cache usage and free space, and
 * the selected capacity. loadMediaCacheCapacityInfo reads both sizes on the IO dispatcher and
 * publishes them on the main thread. It then applies the stored capacity setting, which caps the
 * free space shown at that capacity. updateCurrentMediaCacheCapacityType only adjusts an info
 * value that has already been published, so it should run after a load.
 */
package app.setting.cache

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.CacheCapacity
import app.download.MediaCacheItemDownloadInfo
import app.download.MediaCacheItemService
import app.preferences.CacheSettings
import app.support.CacheStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CacheSettingViewModel : ViewModel() {
    private val mutableInfo = MutableLiveData<MediaCacheCapacityInfo>()
    val info: LiveData<MediaCacheCapacityInfo> = mutableInfo
    private val mutableCapacityType = MutableLiveData<CacheCapacity>()
    val capacityType: LiveData<CacheCapacity> = mutableCapacityType

    fun loadMediaCacheCapacityInfo(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val mediaCacheService = MediaCacheItemService()
            val usageVolumeBytes = mediaCacheService.getMediaCacheUsageVolumeBytes(context)
            val availableStorageBytes = CacheStorage.getAvailableStorageBytes()
            withContext(Dispatchers.Main) {
                mutableInfo.value = MediaCacheCapacityInfo(
                    usageVolumeBytes,
                    availableStorageBytes
                )
                // The free space just measured is passed on so it is not read a second time.
                updateCurrentMediaCacheCapacityType(CacheSettings(context).mediaCacheCapacity, availableStorageBytes)
            }
        }
    }

    /**
     * Resumes downloads of stopped items only while current usage does not exceed the given
     * capacity.
     */
    fun startDownloadIfNeeded(context: Context, currentMediaCacheCapacityType: CacheCapacity) {
        viewModelScope.launch {
            val mediaCacheService = MediaCacheItemService()
            val usageVolumeBytes = mediaCacheService.getMediaCacheUsageVolumeBytes(context)
            if (!CacheCapacity.exceedsCapacity(currentMediaCacheCapacityType, usageVolumeBytes)) {
                mediaCacheService.startDownloadByStoppedItem(MediaCacheItemDownloadInfo.getOrCreate().download)
            }
        }
    }

    fun updateCurrentMediaCacheCapacityType(
        currentMediaCacheCapacityType: CacheCapacity,
        freeSpaceBytes: Long? = null
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            mutableCapacityType.value = currentMediaCacheCapacityType
            val currentMediaCacheCapacityBytes = currentMediaCacheCapacityType.bytes
            // A null byte count means the choice sets no limit, so free space is shown as
            // measured.
            if (currentMediaCacheCapacityBytes == null) {
                withContext(Dispatchers.IO) {
                    val _freeSpaceBytes =
                        freeSpaceBytes ?: CacheStorage.getAvailableStorageBytes()
                    // postValue is needed because this runs on the IO dispatcher; if no info has
                    // been published yet, null is posted.
                    mutableInfo.postValue(mutableInfo.value?.copy(freeSpaceBytes = _freeSpaceBytes))
                }
            } else {
                withContext(Dispatchers.IO) {
                    val _freeSpaceBytes =
                        freeSpaceBytes ?: CacheStorage.getAvailableStorageBytes()
                    // Free space is capped at the selected cache capacity
                    mutableInfo.postValue(mutableInfo.value?.run {
                        // For example, 800 bytes free with a 500-byte capacity shows 500, while
                        // 300 free shows 300.
                        val freeSpaceBytes = if (_freeSpaceBytes <= currentMediaCacheCapacityBytes.toLong())
                            _freeSpaceBytes
                        else
                            currentMediaCacheCapacityBytes.toLong()
                        copy(freeSpaceBytes = freeSpaceBytes)
                    })
                }
            }
        }
    }
}
