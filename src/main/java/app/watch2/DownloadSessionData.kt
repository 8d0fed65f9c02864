/*
 * Holds the data needed for a download session as two nullable parts, each bundling stream
 * locations and loudness values, and one also bundling cookies and a create and expire time. These
 * are plain data classes with value equality and copy, and no logic or shared state.
 */
package app.watch2

import app.http.Cookie
import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import media.ContentType
import org.threeten.bp.Instant

/**
 * Either part may be null, and nothing here requires at least one to be present.
 */
data class DownloadSessionData(
  val domand: Domand?,
  val delivery: Dmc?
) {
  data class Domand(
    val contentName: String,
    val contentUrl: String,
    val assetUnitNames: List<String>,
    val mediaInfo: List<MediaInfo>,
    val integratedLoudness: Double,
    val truePeak: Double,
    val loudnessCollection: List<LoudnessCollection>,
    val createTime: Instant,
    val expireTime: Instant,
    val setCookieList: List<Cookie>
  ) {
    /**
     * Keeps two key URL fields side by side, one named for the URL written in the playlist and one
     * for the URL actually used.
     */
    data class MediaInfo(
      val assetUnitName: String,
      val playlistUrl: String,
      val keyUrlActual: String,
      val keyUrlInPlaylist: String
    )

    data class LoudnessCollection(
      val type: ContentType,
      val value: Double
    )
  }

  /**
   * Unlike Domand's non-null loudness fields, the single loudness here is nullable, and the
   * per-type collection is kept separately from it.
   */
  data class Dmc(
    val sessionId: String,
    val contentUri: String,
    val encryption: Encryption?,
    val session: Session,
    val trackingId: String?,
    val sessionObject: SessionObject,
    val loudness: Loudness?,
    val loudnessCollection: List<LoudnessCollection>,
  ) {
    data class Encryption(
      val encryptedKey: String,
      val keyUri: String
    )

    /**
     * The lifetime and timeout fields are plain Ints with no unit given in the code.
     */
    data class Session(
      val recipeId: String,
      val contentId: String,
      val playerId: String,
      val video: String,
      val audio: String,
      val protocol: String,
      val authType: String,
      val serviceUserId: String,
      val token: String,
      val signature: String,
      val heartbeatLifetime: Int,
      val contentKeyTimeout: Int,
      val priority: Double,
      val transferPreset: String,
      val url: String,
      val isWellKnownPort: Boolean,
      val isSsl: Boolean
    )

    data class Loudness(
      val integratedLoudness: Double,
      val truePeak: Double
    )

    data class LoudnessCollection(
      val type: ContentType,
      val value: Double
    )
  }
}
