/*
 * Turns a media JSON payload into MediaSession objects: parseMedia reads the optional "delivery"
 * and "domand" objects and passes each to its own branch. The delivery branch goes from
 * parseDelivery to parseMovie, the audio and video track converters and parseSession, with
 * optional encryption and storyboard parts; the domand branch, parseAvailableTracks, reads flat
 * video and audio lists inline. Required keys are read with org.json get* calls, which throw
 * JSONException when a key is absent or has the wrong type, so one missing field fails the whole
 * parse. Optional objects come through JsonUtils.optJSONObject and become null. The class holds no
 * state, so its methods can be called in any order.
 */
package media

import app.client.mapObjects
import commonutil.JsonUtils
import org.json.JSONObject
import media.MediaSession.DeliveryImpl
import media.MediaSession.DeliveryImpl.ContentImpl
import media.MediaSession.DeliveryImpl.ContentImpl.LoudnessEntryImpl
import media.MediaSession.DeliveryImpl.ContentImpl.LoudnessEntryImpl.LoudnessMetadataImpl
import media.MediaSession.DeliveryImpl.ContentImpl.LoudnessEntryImpl.LoudnessMetadataImpl.LoudnessImpl
import media.MediaSession.DeliveryImpl.ContentImpl.LoudnessEntryImpl.LoudnessMetadataImpl.LoudnessValueImpl
import media.MediaSession.DeliveryImpl.ContentImpl.SessionImpl
import media.MediaSession.DeliveryImpl.ContentImpl.SessionImpl.SessionUrlImpl as UrlImpl
import media.MediaSession.DeliveryImpl.ContentImpl.VideoImpl
import media.MediaSession.DeliveryImpl.ContentImpl.VideoImpl.VideoMetadataImpl
import media.MediaSession.DeliveryImpl.ContentImpl.VideoImpl.VideoMetadataImpl.ResolutionImpl
import media.MediaSession.DeliveryImpl.StoryboardImpl
import media.MediaSession.DeliveryImpl.StoryboardImpl.ImageImpl
import media.MediaSession.DeliveryImpl.StoryboardImpl.StoryboardSessionImpl
import media.MediaSession.DeliveryImpl.StoryboardImpl.StoryboardSessionImpl.SessionUrlImpl as StoryboardUrlImpl
import media.MediaSession.Domand as DomandImpl
import media.MediaSession.Domand.Audio as AudioObjectImpl
import media.MediaSession.Domand.Audio.Loudness as LoudnessObjectImpl
import media.MediaSession.Domand.Video as VideoObjectImpl

class MediaJsonParser {

	/**
	 * Both encryptedKey and keyUri are required. parseDelivery calls this only when an
	 * "encryption" object is present, so a delivery without one gets encryption = null rather than
	 * an error.
	 */
	fun parseEncryptionKey(jsonObject: JSONObject): MediaResponse.Delivery.Encryption {
		val encryptedKey = jsonObject.getString("encryptedKey")
		val keyUri = jsonObject.getString("keyUri")
		return DeliveryImpl.EncryptionImpl(
			encryptedKey = encryptedKey,
			keyUri = keyUri,
		)
	}

	/**
	 * Reads the two doubles of the optional "loudness" object in audio metadata. Both keys must be
	 * present once that object exists.
	 */
	fun parseLoudness(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.LoudnessEntry.LoudnessMetadata.LoudnessValue {
		val integratedLoudness = jsonObject.getDouble("integratedLoudness")
		val truePeak = jsonObject.getDouble("truePeak")
		return LoudnessValueImpl(
			integratedLoudness = integratedLoudness,
			truePeak = truePeak,
		)
	}

	/**
	 * Turns one element of "loudnessCollection" into a LoudnessImpl. The "type" string goes
	 * through ContentType.fromValue, so what happens to an unrecognized type name is decided
	 * there, not here.
	 */
	fun convertToDeliveryMovieAudioMetaDataLoudnessCollection(jsonObject: JSONObject): MediaResponse.Loudness {
		val typeName = jsonObject.getString("type")
		val type = ContentType.fromValue(typeName)
		val value = jsonObject.getDouble("value")
		return LoudnessImpl(
			type = type,
			value = value,
		)
	}

	/**
	 * bitrate, samplingRate and the loudnessCollection array are required, while loudness may be
	 * missing. For example, {"bitrate":192000,"samplingRate":48000,"loudnessCollection":[]} yields
	 * loudness = null with no error.
	 */
	fun parseAudioMetadata(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.LoudnessEntry.LoudnessMetadata {
		val bitrate = jsonObject.getInt("bitrate")
		val samplingRate = jsonObject.getInt("samplingRate")

		// optJSONObject may yield null. The safe call then skips parseLoudness, leaving loudness
		// null instead of throwing.
		val loudnessObject = JsonUtils.optJSONObject(jsonObject, "loudness")
		val loudness = loudnessObject?.let(this::parseLoudness)

		// Unlike loudness, the collection is mandatory: getJSONArray throws when the key is
		// missing, even if "loudness" is present.
		val loudnessCollectionArray = jsonObject.getJSONArray("loudnessCollection")
		val loudnessCollection = JsonUtils.mapObjects(loudnessCollectionArray, this::convertToDeliveryMovieAudioMetaDataLoudnessCollection)

		return LoudnessMetadataImpl(
			bitrate = bitrate,
			samplingRate = samplingRate,
			loudness = loudness,
			loudnessCollection = loudnessCollection,
		)
	}

	/**
	 * Builds one audio entry of the movie. "metadata" is required and parsed right away, so a bad
	 * nested loudness field fails the whole entry, and with it the movie.
	 */
	fun convertToDeliveryMovieAudioObject(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.LoudnessEntry {
		val id = jsonObject.getString("id")
		val isAvailable = jsonObject.getBoolean("isAvailable")
		val metadataObject = jsonObject.getJSONObject("metadata")
		val metadata = parseAudioMetadata(metadataObject)
		return LoudnessEntryImpl(
			id = id,
			isAvailable = isAvailable,
			metadata = metadata,
		)
	}

	/**
	 * Parses the "movie" object of a delivery: audios and videos are each mapped with their own
	 * converter, then the nested session is parsed. All four keys are required, and the steps run
	 * in source order, so the error reported is for the earliest key read.
	 */
	fun parseMovie(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack {
		val contentId = jsonObject.getString("contentId")

		val audiosArray = jsonObject.getJSONArray("audios")
		val audios = JsonUtils.mapObjects(audiosArray, this::convertToDeliveryMovieAudioObject)

		val videosArray = jsonObject.getJSONArray("videos")
		val videos = JsonUtils.mapObjects(videosArray, this::convertToDeliveryMovieVideoObject)

		val sessionObject = jsonObject.getJSONObject("session")
		val session = parseSession(sessionObject)

		return ContentImpl(
			contentId = contentId,
			audios = audios,
			videos = videos,
			session = session,
		)
	}

	/**
	 * Reads the playback session. Five string arrays and the authTypes object go through JsonUtils
	 * helpers, scalars are read directly, and each "urls" entry is converted by
	 * convertToDeliveryMovieSessionUrlsObject. parseStoryboardSession reads the same keys in the
	 * same way but builds StoryboardSessionImpl, so a new field must be read in both to appear in
	 * both results.
	 */
	fun parseSession(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.Session {
		val recipeId = jsonObject.getString("recipeId")
		val playerId = jsonObject.getString("playerId")

		val videos = JsonUtils.toStringList(jsonObject.getJSONArray("videos"))
		val audios = JsonUtils.toStringList(jsonObject.getJSONArray("audios"))
		val movies = JsonUtils.toStringList(jsonObject.getJSONArray("movies"))
		val protocols = JsonUtils.toStringList(jsonObject.getJSONArray("protocols"))
		val authTypes = JsonUtils.toStringMap(jsonObject.getJSONObject("authTypes"))

		val serviceUserId = jsonObject.getString("serviceUserId")
		val token = jsonObject.getString("token")
		val signature = jsonObject.getString("signature")
		val contentId = jsonObject.getString("contentId")
		// heartbeatLifetime and contentKeyTimeout use getInt, so a JSON number such as 120000.0 is
		// truncated to the Int 120000. priority keeps its fraction as a Double.
		val heartbeatLifetime = jsonObject.getInt("heartbeatLifetime")
		val contentKeyTimeout = jsonObject.getInt("contentKeyTimeout")
		val priority = jsonObject.getDouble("priority")
		val transferPresets = JsonUtils.toStringList(jsonObject.getJSONArray("transferPresets"))

		val urls = JsonUtils.mapObjects(jsonObject.getJSONArray("urls"), this::convertToDeliveryMovieSessionUrlsObject)

		return SessionImpl(
			recipeId = recipeId,
			playerId = playerId,
			videos = videos,
			audios = audios,
			movies = movies,
			protocols = protocols,
			authTypes = authTypes,
			serviceUserId = serviceUserId,
			token = token,
			signature = signature,
			contentId = contentId,
			heartbeatLifetime = heartbeatLifetime,
			contentKeyTimeout = contentKeyTimeout,
			priority = priority,
			transferPresets = transferPresets,
			urls = urls,
		)
	}

	/**
	 * Each URL entry needs all three keys. In org.json, getBoolean accepts true/false or the
	 * strings "true"/"false" (any case) and throws otherwise.
	 */
	fun convertToDeliveryMovieSessionUrlsObject(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.Session.SessionUrl {
		val url = jsonObject.getString("url")
		val isWellKnownPort = jsonObject.getBoolean("isWellKnownPort")
		val isSsl = jsonObject.getBoolean("isSsl")
		return UrlImpl(
			url = url,
			isWellKnownPort = isWellKnownPort,
			isSsl = isSsl,
		)
	}

	/**
	 * Resolution is parsed through parseResolution before levelIndex is read, so a malformed
	 * resolution fails before levelIndex is checked.
	 */
	fun parseVideoMetadata(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.VideoTrack.VideoMetadata {
		val bitrate = jsonObject.getInt("bitrate")
		val label = jsonObject.getString("label")
		val resolutionObject = jsonObject.getJSONObject("resolution")
		val resolution = parseResolution(resolutionObject)
		val levelIndex = jsonObject.getInt("levelIndex")
		return VideoMetadataImpl(
			bitrate = bitrate,
			label = label,
			resolution = resolution,
			levelIndex = levelIndex,
		)
	}

	/**
	 * Width and height are passed by position to ResolutionImpl, so their order must match its
	 * constructor's parameter order.
	 */
	fun parseResolution(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.VideoTrack.VideoMetadata.Resolution {
		val width = jsonObject.getInt("width")
		val height = jsonObject.getInt("height")
		return ResolutionImpl(width, height)
	}

	fun convertToDeliveryMovieVideoObject(jsonObject: JSONObject): MediaResponse.Delivery.LoudnessTrack.VideoTrack {
		val id = jsonObject.getString("id")
		val isAvailable = jsonObject.getBoolean("isAvailable")
		val metadataObject = jsonObject.getJSONObject("metadata")
		val metadata = parseVideoMetadata(metadataObject)

		return VideoImpl(
			id = id,
			isAvailable = isAvailable,
			metadata = metadata,
		)
	}

	/**
	 * This is the top of the delivery branch. recipeId, movie and trackingId are required;
	 * encryption and storyboard are optional and become null when optJSONObject yields nothing. A
	 * bad movie stops parsing before storyboard or trackingId are read.
	 */
	fun parseDelivery(jsonObject: JSONObject): MediaResponse.Delivery {
		val recipeId = jsonObject.getString("recipeId")
		val encryption = JsonUtils.optJSONObject(jsonObject, "encryption")?.let(this::parseEncryptionKey)
		val movieObject = jsonObject.getJSONObject("movie")
		val movie = parseMovie(movieObject)
		val storyboard = JsonUtils.optJSONObject(jsonObject, "storyboard")?.let(this::parseStoryboard)
		val trackingId = jsonObject.getString("trackingId")

		return DeliveryImpl(
			recipeId = recipeId,
			encryption = encryption,
			movie = movie,
			storyboard = storyboard,
			trackingId = trackingId,
		)
	}

	/**
	 * Storyboard images carry only an id, and any other keys in an image object are ignored.
	 */
	fun convertToDeliveryStoryboardImageObject(jsonObject: JSONObject): MediaResponse.Delivery.Storyboard.Image {
		val id = jsonObject.getString("id")
		return ImageImpl(
			id = id,
		)
	}

	/**
	 * Needs contentId, images and session. The session goes to parseStoryboardSession rather than
	 * parseSession because the result type differs, even though the JSON keys are the same.
	 */
	fun parseStoryboard(jsonObject: JSONObject): MediaResponse.Delivery.Storyboard {
		val contentId = jsonObject.getString("contentId")
		val imagesArray = jsonObject.getJSONArray("images")
		val images = JsonUtils.mapObjects(imagesArray, this::convertToDeliveryStoryboardImageObject)
		val sessionObject = jsonObject.getJSONObject("session")
		val session = parseStoryboardSession(sessionObject)
		return StoryboardImpl(
			contentId = contentId,
			images = images,
			session = session,
		)
	}

	fun parseStoryboardSession(jsonObject: JSONObject): MediaResponse.Delivery.Storyboard.StoryboardSession {
		val recipeId = jsonObject.getString("recipeId")
		val playerId = jsonObject.getString("playerId")

		val videos = JsonUtils.toStringList(jsonObject.getJSONArray("videos"))
		val audios = JsonUtils.toStringList(jsonObject.getJSONArray("audios"))
		val movies = JsonUtils.toStringList(jsonObject.getJSONArray("movies"))
		val protocols = JsonUtils.toStringList(jsonObject.getJSONArray("protocols"))
		val authTypes = JsonUtils.toStringMap(jsonObject.getJSONObject("authTypes"))

		val serviceUserId = jsonObject.getString("serviceUserId")
		val token = jsonObject.getString("token")
		val signature = jsonObject.getString("signature")
		val contentId = jsonObject.getString("contentId")
		val heartbeatLifetime = jsonObject.getInt("heartbeatLifetime")
		val contentKeyTimeout = jsonObject.getInt("contentKeyTimeout")
		val priority = jsonObject.getDouble("priority")
		val transferPresets = JsonUtils.toStringList(jsonObject.getJSONArray("transferPresets"))

		val urls = JsonUtils.mapObjects(jsonObject.getJSONArray("urls"), this::convertToDeliveryStoryboardSessionUrlsObject)

		return StoryboardSessionImpl(
			recipeId = recipeId,
			playerId = playerId,
			videos = videos,
			audios = audios,
			movies = movies,
			protocols = protocols,
			authTypes = authTypes,
			serviceUserId = serviceUserId,
			token = token,
			signature = signature,
			contentId = contentId,
			heartbeatLifetime = heartbeatLifetime,
			contentKeyTimeout = contentKeyTimeout,
			priority = priority,
			transferPresets = transferPresets,
			urls = urls,
		)
	}

	/**
	 * Reads the same three keys as convertToDeliveryMovieSessionUrlsObject but builds the
	 * storyboard URL type.
	 */
	fun convertToDeliveryStoryboardSessionUrlsObject(jsonObject: JSONObject): MediaResponse.Delivery.Storyboard.StoryboardSession.SessionUrl {
		val url = jsonObject.getString("url")
		val isWellKnownPort = jsonObject.getBoolean("isWellKnownPort")
		val isSsl = jsonObject.getBoolean("isSsl")
		return StoryboardUrlImpl(
			url = url,
			isWellKnownPort = isWellKnownPort,
			isSsl = isSsl,
		)
	}

	/**
	 * Parses the "domand" object directly. The per-item mapping is written as lambdas passed to
	 * the mapObjects extension from app.client instead of separate methods. Unlike the delivery
	 * branch, loudness fields sit flat on each audio item, and all of them are required.
	 */
	fun parseAvailableTracks(jsonObject: JSONObject): MediaResponse.Domand {
		val videosArray = jsonObject.getJSONArray("videos")
		val videos = videosArray.mapObjects { videoObject ->
			val id = videoObject.getString("id")
			val isAvailable = videoObject.getBoolean("isAvailable")
			// Video bitRate is read as a String here, while audio bitRate below is read with
			// getInt. Each type is passed to its object as read.
			val bitRate = videoObject.getString("bitRate")
			val label = videoObject.getString("label")
			val width = videoObject.getInt("width")
			val height = videoObject.getInt("height")
			val qualityLevel = videoObject.getInt("qualityLevel")
			val recommendedHighestAudioQualityLevel =
				videoObject.getInt("recommendedHighestAudioQualityLevel")
			VideoObjectImpl(
				id = id,
				isAvailable = isAvailable,
				bitRate = bitRate,
				label = label,
				width = width,
				height = height,
				qualityLevel = qualityLevel,
				recommendedHighestAudioQualityLevel = recommendedHighestAudioQualityLevel,
			)
		}

		val audiosArray = jsonObject.getJSONArray("audios")
		val audios = audiosArray.mapObjects { audioObject ->
			val id = audioObject.getString("id")
			val isAvailable = audioObject.getBoolean("isAvailable")
			val bitRate = audioObject.getInt("bitRate")
			val samplingRate = audioObject.getInt("samplingRate")
			val integratedLoudness = audioObject.getDouble("integratedLoudness")
			val truePeak = audioObject.getDouble("truePeak")
			val qualityLevel = audioObject.getInt("qualityLevel")

			// Has the same type/value shape as
			// convertToDeliveryMovieAudioMetaDataLoudnessCollection, but builds LoudnessObjectImpl
			// for the domand model.
			val loudnessArray = audioObject.getJSONArray("loudnessCollection")
			val loudnessCollection = loudnessArray.mapObjects { loudness ->
				val typeName = loudness.getString("type")
				val type = ContentType.fromValue(typeName)
				val value = loudness.getDouble("value")
				LoudnessObjectImpl(
					type = type,
					value = value,
				)
			}

			AudioObjectImpl(
				id = id,
				isAvailable = isAvailable,
				bitRate = bitRate,
				samplingRate = samplingRate,
				integratedLoudness = integratedLoudness,
				truePeak = truePeak,
				qualityLevel = qualityLevel,
				loudnessCollection = loudnessCollection,
			)
		}

		// These two keys are read after both track lists, so a malformed video or audio item fails
		// before they are checked.
		val isStoryboardAvailable = jsonObject.getBoolean("isStoryboardAvailable")
		val accessRightKey = jsonObject.getString("accessRightKey")
		return DomandImpl(
			videos = videos,
			audios = audios,
			isStoryboardAvailable = isStoryboardAvailable,
			accessRightKey = accessRightKey,
		)
	}

	/**
	 * This is the entry point. Either branch may be absent and then becomes null: for example,
	 * {"domand":{...}} with no "delivery" yields delivery = null and a parsed domand. If both keys
	 * are missing, the result holds two nulls rather than an error. Delivery is parsed first, so
	 * its errors surface before any domand error.
	 */
	fun parseMedia(jsonObject: JSONObject): MediaResponse {
		val deliveryObject = JsonUtils.optJSONObject(jsonObject, "delivery")
		val delivery = deliveryObject?.let(this::parseDelivery)
		val domandObject = JsonUtils.optJSONObject(jsonObject, "domand")
		val domand = domandObject?.let(this::parseAvailableTracks)
		return MediaSession(
			delivery = delivery,
			domand = domand,
		)
	}
}
