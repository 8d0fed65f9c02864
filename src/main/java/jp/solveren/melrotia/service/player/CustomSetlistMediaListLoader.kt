/*
 * Loads playback metadata for a fixed list of video ids given at construction. The videos are
 * fetched through VideoService on the caller's dispatcher, and each one is mapped to
 * MediaMetadataCompat. Any failure during loading leaves as a LoadException whose reason
 * classifies the cause, with the original exception kept as its cause. The title comes from the
 * constructor, or from a string resource when none was given.
 */
package jp.solveren.melrotia.service.player

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import es.VideoService
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import player.MediaMetadataMapper

/**
 * 動画IDリストを直接指定してメディアリストをロードするクラス。
 */
internal class CustomSetlistMediaListLoader(
    private val mediaIds: List<String>,
    private val playlistTitle: String?
) : MediaListLoader {

    /**
     * メディアリスト読み込み中の例外ラッパー
     */
    class LoadException(val reason: ErrorReason, e: Throwable?) : Exception(e) {

        /**
         * メディアリスト読み込み時に発生するエラーの種類
         */
        enum class ErrorReason {
            /** 動画取得時のサーバー内部エラー */
            VIDEO_GET_INTERNAL_SERVER_ERROR,
            /** 動画取得時のメンテナンス */
            VIDEO_GET_MAINTENANCE,
            /** 動画取得時の不正パラメータ */
            VIDEO_GET_INVALID_PARAMETER,
            /** 動画取得時のその他例外 */
            VIDEO_GET_GENERAL,
            /** その他一般的な例外 */
            GENERAL,
            ;
        }
    }

    /**
     * Needs no network and returns an empty list.
     */
    override suspend fun loadEmpty(): List<MediaMetadataCompat> {
        return emptyList()
    }

    /**
     * メディアリストをロードする。
     * @param session メディアリストのロードに指定しているユーザーのセッション。
     * @return [MediaMetadataCompat]のリスト。
     */
    override suspend fun load(session: NicoSession, dispatcher: CoroutineDispatcher): List<MediaMetadataCompat> {
        try {
            // withContext sits inside the try, so exceptions thrown from the dispatched block are
            // caught and wrapped below.
            return withContext(dispatcher) {
                val context = MelrotiaApplication.instance.clientContext
                val videoService = VideoService(context)
                val videoList = videoService.getNvVideosWithRepeat(mediaIds)
                // Produces one metadata entry per video returned by getNvVideosWithRepeat, in the
                // order of that list.
                videoList.map { MediaMetadataMapper.buildVideoMetadata(it) }
            }
        } catch (e: Exception) {
            // Each VideoException reason maps to its VIDEO_GET_ counterpart, and any other
            // Exception becomes GENERAL. The inner when is an expression over an enum with no else
            // branch, so a new VideoErrorReason will not compile until it is mapped here.
            throw LoadException(
                when (e) {
                    is VideoService.VideoException -> when (e.reason) {
                        VideoService.VideoException.VideoErrorReason.INTERNAL_SERVER_ERROR -> LoadException.ErrorReason.VIDEO_GET_INTERNAL_SERVER_ERROR
                        VideoService.VideoException.VideoErrorReason.MAINTENANCE -> LoadException.ErrorReason.VIDEO_GET_MAINTENANCE
                        VideoService.VideoException.VideoErrorReason.INVALID_PARAMETER -> LoadException.ErrorReason.VIDEO_GET_INVALID_PARAMETER
                        VideoService.VideoException.VideoErrorReason.GENERAL -> LoadException.ErrorReason.VIDEO_GET_GENERAL
                    }
                    else -> LoadException.ErrorReason.GENERAL
                }, e)
        }
    }

    /**
     * メディアリストのタイトルを返す。
     * @return リストのタイトル。
     */
    override fun getTitle(context: Context): String = playlistTitle ?: context.getString(R.string.player_setlist_title_from_external)
}
