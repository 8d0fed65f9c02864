/*
 * Concrete data classes that implement the Comment interface and its nested interfaces. The
 * payload holds threads, layers, NG settings and the nvComment data, and each nested class fills
 * one of those slots. The classes only hold values and have no behavior.
 */
package app.comment

import app.revision.Revision
import timestamp.Timestamp

/**
 * Not a data class, so equality is by reference and there is no generated copy or toString.
 */
class EasyCommentPayload(
    val threads: List<Comment.Thread>,
    val layers: List<Comment.Layer>,
    val userKey: String,
    val ng: Comment.Ng,
    val isAttentionRequired: Boolean,
    val nvComment: Comment.NvComment
) : Comment {
    /**
     * Describes one comment thread; threadkey is null when no key was provided.
     */
    class Thread(
        val threadId: Long,
        val forkId: Long,
        val isActive: Boolean,
        val isDefaultPostTarget: Boolean,
        val isEasyCommentPostTarget: Boolean,
        val isLeafRequired: Boolean,
        val isOwnerThread: Boolean,
        val isThreadkeyRequired: Boolean,
        val threadkey: String?,
        val is184Forced: Boolean,
        val hasNicoscript: Boolean,
        val label: Comment.Thread.ThreadLabel,
        val postkeyStatus: Comment.Thread.PostKeyStatus,
        val server: String
    ) : Comment.Thread

    /**
     * Holds a nullable thread key, the server and an opaque params string.
     */
    class NvCommentData(
        val threadKey: String?,
        val server: String,
        val params: String
    ) : Comment.NvComment

    class NgSettings(
        val isNgScoreDisabled: Boolean,
        val channels: List<Comment.Ng.Channel>,
        val owners: List<Comment.Ng.Owner>,
        val viewer: Comment.Ng.Viewer?
    ) : Comment.Ng {
        class NgChannel(
            val source: String,
            val destination: String
        ) : Comment.Ng.Channel

        class NgOwner(
            val source: String,
            val destination: String
        ) : Comment.Ng.Owner

        /**
         * count is stored as given and is not derived from items.size.
         */
        class NgViewer(
            val revision: Revision,
            val count: Int,
            val items: List<Comment.Ng.Viewer.Item>
        ) : Comment.Ng.Viewer {
            class ViewerItem(
                val type: Comment.Ng.Viewer.Item.ItemType,
                val source: String,
                val registeredAt: Timestamp
            ) : Comment.Ng.Viewer.Item
        }
    }

    /**
     * Groups thread forks into one layer; index and isTranslucent are stored exactly as given.
     */
    class LayerData(
        val index: Int,
        val isTranslucent: Boolean,
        val threadIds: List<Comment.Layer.ThreadId>
    ) : Comment.Layer {
        /**
         * Identifies a thread by threadId plus forkId, with a fork label.
         */
        class ThreadFork(
            val threadId: Long,
            val forkId: Long,
            val forkLabel: String
        ) : Comment.Layer.ThreadId
    }
}
