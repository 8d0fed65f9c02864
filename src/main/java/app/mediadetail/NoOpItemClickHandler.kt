/*
 * Click handler that ignores its item, used as ContentAdapter's default onItemClick.
 */
package app.mediadetail

import home2.HomeTrendMylistItem

internal val NoOpItemClickHandler : (HomeTrendMylistItem) -> Unit = {}
