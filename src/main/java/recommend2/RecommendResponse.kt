package recommend2

/**
 * レコメンドAPIの結果: レコメンドIDと、並び順どおりの項目
 */
class RecommendResponse<out T>(val recommendId: String, val contents: List<RecommendItem<T>>)
