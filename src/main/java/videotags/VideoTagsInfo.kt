/*
 * Holds a video's parsed tags, its R18 and nicoscript flags and an optional viewer permission, and
 * serves the tags through TagsProvider. ViewerTagPermission is the Viewer form and carries
 * editability, an edit key and a reason.
 */
package videotags

import app.tag.Tag
import app.tag.TagEditAccess

/**
 * 動画のタグ情報。
 */
class VideoTagsInfo(
	private val tags: List<Tag>,
	/** R18タグが含まれているなら真。 */
	val hasR18Tag: Boolean,
	/** ニコスクリプトが公開されているなら真。 */
	val isPublishedNicoscript: Boolean,
	/** ユーザーにとってのタグの編集権限。JSONに含まれていない場合は null。 */
	val viewer: TagsProvider.Viewer?
) : TagsProvider {
	
	override fun getTags() = tags
	
	/** 対ユーザーごとのタグ編集権限 */
	class ViewerTagPermission(
		/** 現在のユーザーにとってタグが編集可能なら真。 */
		val isEditable: Boolean,
		/** タグ編集用のキー */
		val editKey: String?,
		/** タグを編集できない理由 */
		val uneditableReasonType: TagEditAccess
	) : TagsProvider.Viewer
}
