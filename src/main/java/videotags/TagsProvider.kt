/*
 * Supplies a tag list; Viewer is an empty marker type for per-user tag permissions.
 */
package videotags

import app.tag.Tag

interface TagsProvider {

	fun getTags(): List<Tag>

	interface Viewer
}
