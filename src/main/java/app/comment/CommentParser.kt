/*
 * Turns the comment payload JSON object into a Comment tree built from EasyCommentPayload classes.
 * convertToComment is the single public entry; it hands each section to a private converter, which
 * maps nested arrays element by element through JsonUtils.mapObjects. Required fields are read
 * with org.json getters, which throw JSONException when a key is missing or has the wrong type, so
 * one bad field aborts the whole conversion with no partial result. Enum fields go through the
 * fromCode lookups on the Comment types.
 */
package app.comment

import app.revision.Revision
import commonutil.JsonUtils
import commonutil.TimePointUtils
import commonutil.UrlUtils.joinPath
import org.json.JSONObject

class CommentParser {

    /**
     * Sections are read in a fixed order: threads, layers, the userKey inside keys, ng,
     * isAttentionRequired and nvComment; userKey is the only field taken from keys.
     */
    fun convertToComment(jsonObject: JSONObject): Comment {
        val threads = JsonUtils.mapObjects(jsonObject.getJSONArray("threads")) {
            convertToThreadObject(it)
        }
        val layers = JsonUtils.mapObjects(jsonObject.getJSONArray("layers")) {
            convertToLayerObject(it)
        }
        val keysObj = jsonObject.getJSONObject("keys")
        val userKey = keysObj.getString("userKey")
        val ngObj = jsonObject.getJSONObject("ng")
        val ng = convertToNg(ngObj)

        val isAttentionRequired = jsonObject.getBoolean("isAttentionRequired")
        val nvCommentObj = jsonObject.getJSONObject("nvComment")
        val nvComment = convertToNvComment(nvCommentObj)

        return EasyCommentPayload(
            threads = threads,
            layers = layers,
            userKey = userKey,
            ng = ng,
            isAttentionRequired = isAttentionRequired,
            nvComment = nvComment
        )
    }

    private fun convertToThreadObject(jsonObject: JSONObject): Comment.Thread {
        val id = jsonObject.getLong("id")
        val fork = jsonObject.getLong("fork")
        val isActive = jsonObject.getBoolean("isActive")
        val isDefaultPostTarget = jsonObject.getBoolean("isDefaultPostTarget")
        val isEasyPostTarget = jsonObject.getBoolean("isEasyCommentPostTarget")
        val isLeafRequired = jsonObject.getBoolean("isLeafRequired")
        val isOwnerThread = jsonObject.getBoolean("isOwnerThread")
        val isThreadkeyRequired = jsonObject.getBoolean("isThreadkeyRequired")
        // threadkey is read with JsonUtils.optString rather than getString, unlike every other
        // thread field here.
        val threadkey = JsonUtils.optString(jsonObject, "threadkey")
        val is184Forced = jsonObject.getBoolean("is184Forced")
        val hasNicoscript = jsonObject.getBoolean("hasNicoscript")
        // An unrecognized label becomes UNKNOWN, whereas an unrecognized postkeyStatus below
        // throws IllegalArgumentException, which is not a JSONException.
        val label =
            Comment.Thread.ThreadLabel.fromCode(jsonObject.getString("label"))
        val postkeyStatus = Comment.Thread.PostKeyStatus
            .fromCode(jsonObject.getInt("postkeyStatus"))
        // The server string is stored with "/api/" joined on through joinPath, while the nvComment
        // server in convertToNvComment is kept as given.
        val server = joinPath(jsonObject.getString("server"), "/api/")
        return EasyCommentPayload.Thread(
            threadId = id,
            forkId = fork,
            isActive = isActive,
            isDefaultPostTarget = isDefaultPostTarget,
            isEasyCommentPostTarget = isEasyPostTarget,
            isLeafRequired = isLeafRequired,
            isOwnerThread = isOwnerThread,
            isThreadkeyRequired = isThreadkeyRequired,
            threadkey = threadkey,
            is184Forced = is184Forced,
            hasNicoscript = hasNicoscript,
            label = label,
            postkeyStatus = postkeyStatus,
            server = server
        )
    }

    private fun convertToLayerObject(jsonObject: JSONObject): Comment.Layer {
        val index = jsonObject.getInt("index")
        val isTranslucent = jsonObject.getBoolean("isTranslucent")
        // Each threadIds entry becomes a ThreadFork whose forkLabel stays a raw string and is not
        // mapped to ThreadLabel.
        val threadIds = JsonUtils.mapObjects(jsonObject.getJSONArray("threadIds")) {
            convertToLayerThreadIdObject(it)
        }
        return EasyCommentPayload.LayerData(
            index = index,
            isTranslucent = isTranslucent,
            threadIds = threadIds
        )
    }

    private fun convertToLayerThreadIdObject(jsonObject: JSONObject): Comment.Layer.ThreadId {
        val id = jsonObject.getLong("id")
        val fork = jsonObject.getLong("fork")
        val forkLabel = jsonObject.getString("forkLabel")
        return EasyCommentPayload.LayerData.ThreadFork(
            threadId = id,
            forkId = fork,
            forkLabel = forkLabel
        )
    }

    private fun convertToNgViewerItemObject(jsonObject: JSONObject): Comment.Ng.Viewer.Item {
        val type = jsonObject.getString("type")
        val itemType = Comment.Ng.Viewer.Item.ItemType.fromCode(type)
        val source = jsonObject.getString("source")
        val registeredAt = jsonObject.getString("registeredAt")
        // registeredAt is stored as the value parseRfc3339 returns for the RFC 3339 text, not as
        // the text itself.
        val registeredAtMills = TimePointUtils.parseRfc3339(registeredAt)
        return EasyCommentPayload.NgSettings.NgViewer.ViewerItem(
            type = itemType,
            source = source,
            registeredAt = registeredAtMills
        )
    }

    private fun convertToNgOwnerObject(jsonObject: JSONObject): Comment.Ng.Owner {
        val source = jsonObject.getString("source")
        val destination = jsonObject.getString("destination")
        return EasyCommentPayload.NgSettings.NgOwner(
            source = source,
            destination = destination
        )
    }

    private fun convertToNgChannelObject(jsonObject: JSONObject): Comment.Ng.Channel {
        val source = jsonObject.getString("source")
        val destination = jsonObject.getString("destination")
        return EasyCommentPayload.NgSettings.NgChannel(
            source = source,
            destination = destination
        )
    }

    private fun convertToViewer(jsonObject: JSONObject): Comment.Ng.Viewer {
        val revision = Revision(jsonObject.getInt("revision"))
        // count is kept as sent and is not compared with the number of items parsed below.
        val count = jsonObject.getInt("count")
        val items = JsonUtils.mapObjects(jsonObject.getJSONArray("items")) {
            convertToNgViewerItemObject(it)
        }
        return EasyCommentPayload.NgSettings.NgViewer(
            revision = revision,
            count = count,
            items = items
        )
    }

    private fun convertToNg(jsonObject: JSONObject): Comment.Ng {
        // Only isDisabled is read from ngScore; other fields of that object are ignored.
        val ngScoreObj = jsonObject.getJSONObject("ngScore")
        val isDisabled = ngScoreObj.getBoolean("isDisabled")
        val channel = JsonUtils.mapObjects(jsonObject.getJSONArray("channel")) {
            convertToNgChannelObject(it)
        }

        val owner = JsonUtils.mapObjects(jsonObject.getJSONArray("owner")) {
            convertToNgOwnerObject(it)
        }
        // viewer is the only optional NG section: when optJSONObject gives null, NgSettings gets a
        // null viewer, while the channel and owner arrays are required.
        val viewerObj = JsonUtils.optJSONObject(jsonObject, "viewer")
        val viewer = if (viewerObj != null) {
            convertToViewer(viewerObj)
        } else null

        return EasyCommentPayload.NgSettings(
            isNgScoreDisabled = isDisabled,
            channels = channel,
            owners = owner,
            viewer = viewer
        )
    }

    private fun convertToNvComment(jsonObject: JSONObject): Comment.NvComment {
        // threadKey here, like threadkey on threads, goes through JsonUtils.optString; server and
        // params are required strings, and params is kept as raw text rather than parsed.
        val threadKey = JsonUtils.optString(jsonObject, "threadKey")
        val server = jsonObject.getString("server")
        val params = jsonObject.getString("params")
        return EasyCommentPayload.NvCommentData(
            threadKey = threadKey,
            server = server,
            params = params
        )
    }
}
