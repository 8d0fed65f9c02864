package uicomponent

/**
 * 読み込んだページのアイテム
 *
 * @property result 読み込み済みのアイテムのリスト、または読み込みの失敗
 */
data class PagedItems<T>(val result: Result<List<T>>)
