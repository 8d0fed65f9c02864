/*
 * Gives the app's storage locations under filesDir, the free space on the internal data partition
 * and the size of files or folders. The free space is the partition's free block count times its
 * block size. A missing file counts as zero bytes.
 */
package app.support

import android.content.Context
import android.os.Environment
import android.os.StatFs
import org.apache.commons.io.FileUtils
import java.io.File

object CacheStorage {
    fun getDataDir(context: Context): File {
        return File(context.filesDir, "data")
    }

    fun getMediaCacheDir(context: Context): File {
        return File(context.filesDir, "media_cache")
    }

    /**
     * @return 利用可能なストレージサイズ (byte)
     */
    fun getAvailableStorageBytes(): Long {
        val internalStorage: File = Environment.getDataDirectory()
        // Stays 0 when the data directory does not exist, so callers get zero instead of an error.
        var freeSpace = 0L
        if (internalStorage.exists()) {
            val stat = StatFs(internalStorage.path)
            val availableBlocks = stat.availableBlocksLong
            val blockSize = stat.blockSizeLong
            // Example: 1,000,000 free blocks of 4,096 bytes give 4,096,000,000 bytes.
            freeSpace = availableBlocks * blockSize
        }
        return freeSpace
    }

    fun getMediaFileName(mediaId: String): String {
        return "${mediaId}.mp4"
    }

    /**
     * @return ファイルサイズ(byte)。ファイルが存在しない場合は- 0
     */
    fun getFileSize(file: File): Long {
        return if (file.exists()) FileUtils.sizeOf(file) else 0L
    }
}
