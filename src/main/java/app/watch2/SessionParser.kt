/*
 * Builds a DownloadSessionData from a session API response body and its HTTP headers. parseSession
 * reads the required "data" object and hands its optional "domand" and "delivery" objects to
 * parseDomand and parseDelivery. Those methods call this package's element parsers for each array.
 * Set-Cookie headers are parsed once up front and go only into the Domand result. Required keys
 * are read with get calls, so a missing key throws JSONException out of parseSession rather than
 * giving a partial result.
 */
package app.watch2

import api.Headers
import app.client.mapObjects
import app.http.Cookie
import app.http.CookieParser
import commonutil.DateTimeHelper
import commonutil.JsonUtils
import org.json.JSONObject

/**
 * セッション応答を解析する。
 */
object SessionParser {

	/**
	 * APIから受け取ったセッションを解析する。
	 * @param jsonObject 解析対象
	 * @param responseHeader HTTPレスポンスヘッダ
	 * @return 解析結果
	 */
	fun parseSession(
		jsonObject: JSONObject,
		responseHeader: Headers
	): DownloadSessionData {
		val dataJson = jsonObject.getJSONObject("data")
		val headerFields = responseHeader
		// The cookies are parsed even when no domand object exists, and in that case they are
		// dropped.
		val setCookies = CookieParser.parseSetCookies(headerFields)
		// Either part may be absent, and a response carrying neither gives
		// DownloadSessionData(null, null).
		val domand = JsonUtils.optJSONObject(dataJson, "domand")?.let {
			parseDomand(it, setCookies)
		}
		val delivery = JsonUtils.optJSONObject(dataJson, "delivery")?.let {
			parseDelivery(it)
		}
		return DownloadSessionData(domand, delivery)
	}

	/**
	 * セッション応答のうちDMCに関するものを解析する。
	 * @param dmcObject 解析対象
	 * @return 解析結果
	 */
	fun parseDelivery(dmcObject: JSONObject): DownloadSessionData.Dmc {
		val sessionId = dmcObject.getString("sessionId")
		val contentUri = dmcObject.getString("contentUri")
		// Encryption is optional, but when it is present both encryptedKey and keyUri are
		// required.
		val encryption = JsonUtils.optJSONObject(dmcObject, "encryption")?.let {
			val encryptedKey = it.getString("encryptedKey")
			val keyUri = it.getString("keyUri")
			DownloadSessionData.Dmc.Encryption(
				encryptedKey = encryptedKey,
				keyUri = keyUri
			)
		}
		// The session object and every one of its fields are required. heartbeatLifetime and
		// contentKeyTimeout are read as Int, and priority is read as Double.
		val session = dmcObject.getJSONObject("session").let {
			val recipeId = it.getString("recipeId")
			val contentId = it.getString("contentId")
			val playerId = it.getString("playerId")
			val video = it.getString("video")
			val audio = it.getString("audio")
			val protocol = it.getString("protocol")
			val authType = it.getString("authType")
			val serviceUserId = it.getString("serviceUserId")
			val token = it.getString("token")
			val signature = it.getString("signature")
			val heartbeatLifetime = it.getInt("heartbeatLifetime")
			val contentKeyTimeout = it.getInt("contentKeyTimeout")
			val priority = it.getDouble("priority")
			val transferPreset = it.getString("transferPreset")
			val url = it.getString("url")
			val isWellKnownPort = it.getBoolean("isWellKnownPort")
			val isSsl = it.getBoolean("isSsl")
			DownloadSessionData.Dmc.Session(
				recipeId = recipeId,
				contentId = contentId,
				playerId = playerId,
				video = video,
				audio = audio,
				protocol = protocol,
				authType = authType,
				serviceUserId = serviceUserId,
				token = token,
				signature = signature,
				heartbeatLifetime = heartbeatLifetime,
				contentKeyTimeout = contentKeyTimeout,
				priority = priority,
				transferPreset = transferPreset,
				url = url,
				isWellKnownPort = isWellKnownPort,
				isSsl = isSsl
			)
		}
		val trackingId = JsonUtils.optString(dmcObject, "trackingId")
		// "response" holds a JSON document as a string, so it is parsed again with
		// JSONObject(response) and given to prirevia.SessionParser, which is a different class
		// from this object. Malformed text throws JSONException.
		val response = dmcObject.getString("response")
		val sessionResponse = prirevia.SessionParser().parse(JSONObject(response))
		val loudness = JsonUtils.optJSONObject(dmcObject, "loudness")?.let {
			val integratedLoudness = it.getDouble("integratedLoudness")
			val truePeak = it.getDouble("truePeak")
			DownloadSessionData.Dmc.Loudness(
				integratedLoudness = integratedLoudness,
				truePeak = truePeak
			)
		}
		// Unlike loudness above, the loudnessCollection array is required, and each element goes
		// through LoudnessItemParser.
		val loudnessCollection = dmcObject.getJSONArray("loudnessCollection").mapObjects(LoudnessItemParser)
		return DownloadSessionData.Dmc(
			sessionId = sessionId,
			contentUri = contentUri,
			encryption = encryption,
			session = session,
			trackingId = trackingId,
			sessionObject = sessionResponse,
			loudness = loudness,
			loudnessCollection = loudnessCollection
		)
	}

	/**
	 * セッション応答のうちDomandに関するものを解析する。
	 * @param domandObject 解析対象
	 * @return 解析結果
	 */
	fun parseDomand(
		domandObject: JSONObject,
		setCookieList: List<Cookie>
	): DownloadSessionData.Domand {
		val contentName = domandObject.getString("contentName")
		val contentUrl = domandObject.getString("contentUrl")
		// The strings are copied index by index, keeping array order, and an empty array gives an
		// empty list.
		val assetUnitNames = domandObject.getJSONArray("assetUnitNames").let { array ->
			(0 until array.length()).map { array.getString(it) }
		}
		val mediaInfo = domandObject.getJSONArray("mediaInfo").mapObjects(MediaInfoParser)
		val integratedLoudness = domandObject.getDouble("integratedLoudness")
		val truePeak = domandObject.getDouble("truePeak")
		val loudnessCollection = domandObject.getJSONArray("loudnessCollection").mapObjects(IntegratedLoudnessParser)
		// Both timestamps are parsed as ISO 8601 by DateTimeHelper and then converted with
		// toInstant().
		val createTime = DateTimeHelper.parseIso8601(domandObject.getString("createTime")).toInstant()
		val expireTime = DateTimeHelper.parseIso8601(domandObject.getString("expireTime")).toInstant()
		return DownloadSessionData.Domand(
			contentName = contentName,
			contentUrl = contentUrl,
			assetUnitNames = assetUnitNames,
			mediaInfo = mediaInfo,
			integratedLoudness = integratedLoudness,
			truePeak = truePeak,
			loudnessCollection = loudnessCollection,
			createTime = createTime,
			expireTime = expireTime,
			setCookieList = setCookieList
		)
	}

}
