package app.comment

import bm.Revision
import timestamp.Timestamp

/**
 * Concrete Comment built from a parsed payload; each nested class fills one Comment sub-interface
 * field for field and stores the values as given.
 */
class EasyCommentPayload(
    val threads: List<Comment.Thread>,
    val layers: List<Comment.Layer>,
    val userKey: String,
    val ng: Comment.Ng,
    val isAttentionRequired: Boolean,
    val nvComment: Comment.NvComment
) : Comment {
    class Thread(
        override val threadId: Long,
        override val forkId: Long,
        override val isActive: Boolean,
        override val isDefaultPostTarget: Boolean,
        override val isEasyCommentPostTarget: Boolean,
        override val isLeafRequired: Boolean,
        override val isOwnerThread: Boolean,
        override val isThreadkeyRequired: Boolean,
        override val threadkey: String?,
        override val is184Forced: Boolean,
        override val hasNicoscript: Boolean,
        override val label: Comment.Thread.ThreadLabel,
        override val postkeyStatus: Comment.Thread.PostKeyStatus,
        override val server: String
    ) : Comment.Thread

    class NvCommentData(
        override val threadKey: String?,
        override val server: String,
        override val params: String
    ) : Comment.NvComment

    class NgSettings(
        override val isNgScoreDisabled: Boolean,
        override val channels: List<Comment.Ng.Channel>,
        override val owners: List<Comment.Ng.Owner>,
        override val viewer: Comment.Ng.Viewer?
    ) : Comment.Ng {
        class NgChannel(
            override val source: String,
            override val destination: String
        ) : Comment.Ng.Channel

        class NgOwner(
            override val source: String,
            override val destination: String
        ) : Comment.Ng.Owner

        /**
         * count is stored as given and is not derived from items.size.
         */
        class NgViewer(
            override val revision: Revision,
            override val count: Int,
            override val items: List<Comment.Ng.Viewer.ViewerItem>
        ) : Comment.Ng.Viewer {
            class ViewerItem(
                override val type: Comment.Ng.Viewer.ViewerItem.ItemType,
                override val source: String,
                override val registeredAt: Timestamp
            ) : Comment.Ng.Viewer.ViewerItem
        }
    }

    /**
     * threadIds pairs each thread with a fork and its label, so one layer can hold several forks
     * of one thread.
     */
    class LayerData(
        override val index: Int,
        override val isTranslucent: Boolean,
        override val threadIds: List<Comment.Layer.ThreadId>
    ) : Comment.Layer {
        class ThreadFork(
            override val threadId: Long,
            override val forkId: Long,
            override val forkLabel: String
        ) : Comment.Layer.ThreadId
    }
}
