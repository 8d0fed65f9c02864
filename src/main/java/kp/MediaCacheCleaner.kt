/*
 * Deletes cached media files from the CacheStorage data directory: either one media's file, or
 * every entry there, recursively.
 */
package kp

import android.content.Context
import app.support.CacheStorage
import java.io.File

/**
 * 旧形式キャッシュ(データディレクトリのメディアファイル)を削除する。
 */
class MediaCacheCleaner {
    fun clear(context: Context, mediaId: String) {
        File(CacheStorage.getDataDir(context), CacheStorage.getMediaFileName(mediaId)).delete()
    }

    fun clear(context: Context) {
        CacheStorage.getDataDir(context).listFiles()?.forEach { it.deleteRecursively() }
    }
}
