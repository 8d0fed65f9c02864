/*
 * Turns one element of the Domand mediaInfo array into a Domand.MediaInfo, and is passed to
 * mapObjects by SessionParser.parseDomand.
 */
package app.watch2

import org.json.JSONObject

/**
 * Domandの動画のURLの要素の解析ロジック。
 */
object MediaInfoParser : (JSONObject) -> DownloadSessionData.Domand.MediaInfo {

    //<editor-fold desc="Impl">
    override fun invoke(jsonObject: JSONObject): DownloadSessionData.Domand.MediaInfo {
        // All four keys are read with getString and none with an opt call. A missing key throws
        // JSONException, which ends the whole session parse.
        val assetUnitName = jsonObject.getString("assetUnitName")
        val playlistUrl = jsonObject.getString("playlistUrl")
        val keyUrlActual = jsonObject.getString("keyUrlActual")
        val keyUrlInPlaylist = jsonObject.getString("keyUrlInPlaylist")
        return DownloadSessionData.Domand.MediaInfo(
            assetUnitName = assetUnitName,
            playlistUrl = playlistUrl,
            keyUrlActual = keyUrlActual,
            keyUrlInPlaylist = keyUrlInPlaylist
        )
    }
    //</editor-fold>

}
