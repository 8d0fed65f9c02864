/*
 * Chooses and builds audio ad sources. selectAdSource uses the skip and reserve flags, the
 * listening cool-down timer and network state to decide whether an ad plays, and whether it is a
 * bundled asset or a network source built around one. A random asset name from a fixed list
 * supplies the local ad. The two create methods turn a local asset URI or a remote URL into a
 * progressive media source, reading app assets or using an HTTP-capable data source with the app's
 * user agent.
 */
package player

import ads3.JaltaVoSource
import android.net.Uri
import app.jaltavo.ListeningTimer
import app.support.NetworkMonitor
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlin.random.Random
import androidx.media3.common.MediaItem
import androidx.media3.datasource.AssetDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

/**
 * 広告メディアファクトリー
 */
object AdMediaFactory {

    private val tag = AdMediaFactory::class.java.simpleName

    private val assetNames = listOf(
        "b_160",
        "c_160",
        "d_160",
        "g_160",
        "h_160",
        "i_160"
    )

    /**
     * 指定された localSource に基づいて MediaSource を作成します。
     *
     * @param localAdSourceType ローカル広告のソース
     */
    fun createLocalMediaSource(localAdSourceType: JaltaVoSource.LocalSource): MediaSource {
        val context = MelrotiaApplication.getInstance().applicationContext
        val assetDataSource = AssetDataSource(context)
        // The factory hands back the same AssetDataSource instance on every call rather than
        // creating a new one.
        val assetDataSourceFactory = DataSource.Factory { assetDataSource }
        val mediaItem = MediaItem.Builder().setUri(localAdSourceType.fileUri).build()
        val mediaSource = ProgressiveMediaSource.Factory(assetDataSourceFactory)
            .createMediaSource(mediaItem)
        return mediaSource
    }

    /**
     * 指定された URL に基づいて MediaSource を作成します。
     *
     * @param url URL
     */
    fun createRemoteMediaSource(url: String): MediaSource {
        val application = MelrotiaApplication.getInstance()
        val defaultDataSourceFactory =
            DefaultDataSource.Factory(
                application.applicationContext,
                DefaultHttpDataSource.Factory().setUserAgent(application.clientContext.userAgent)
            )
        val mediaItem = MediaItem.Builder().setUri(Uri.parse(url)).build()
        val mediaSource = ProgressiveMediaSource.Factory(defaultDataSourceFactory)
            .createMediaSource(mediaItem)
        return mediaSource
    }

    /**
     * 音声広告を選択します。
     * ※ 空の場合、広告は再生されません。
     */
    fun selectAdSource(isAdReserved: Boolean, isAdSkipped: Boolean): JaltaVoSource {
        val context = MelrotiaApplication.getInstance().applicationContext

        // 広告スキップフラグが有効の場合は広告を再生しません。
        if (isAdSkipped) return JaltaVoSource.Unspecified

        // 広告予約が有効の場合／クールタイムが経過したときのみ広告を再生します。
        if (!isAdReserved && !ListeningTimer.getInstance().isCoolingTimeElapsed())
            // Without a reservation, an ad plays only after the cool-down has elapsed; a
            // reservation bypasses the timer, and a skip overrides both.
            return JaltaVoSource.Unspecified

        // アセット名からランダムに選択します。
        val assetName = assetNames[Random.nextInt(assetNames.size)]

        val localAdSource = JaltaVoSource.LocalSource(fileUri = toAssetUri(assetName))

        // ネットワーク接続チェックを行います。
        val networkMonitor = NetworkMonitor
        val hasValidNetwork = networkMonitor.hasValidNetwork(context)
        // When offline, the bundled asset is returned directly, so an ad still plays without a
        // network.
        if (!hasValidNetwork) return localAdSource

        // ランダムで、20回に1回はローカル広告を再生します。
        // 0 - 99 のランダムで 4 以下はローカル広告を再生します。
        val isUseLocalAd = Random.nextInt(100) <= 4
        return if (isUseLocalAd) localAdSource
        else JaltaVoSource.NetworkSource(localAdSource)
    }

    /**
     * ローカル音声広告アセット名から URL を作成します。
     *
     * @param assetName アセット名
     */
    private fun toAssetUri(assetName: String): String {
        return "asset:///jaltavo/${assetName}.m4a"
    }
}
