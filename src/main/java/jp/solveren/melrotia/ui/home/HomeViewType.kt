/*
 * Lists the home feed's row kinds, whose ordinals serve as RecyclerView view types.
 */
package jp.solveren.melrotia.ui.home

enum class HomeViewType {
    MUSIC_VIDEO, // 音楽ビデオ
    PLAY_HISTORY,
    VIDEO, // ビデオ
    PICK_UP, // ピックアップ
    PICK_UP_LARGE,
    USER, // ユーザー
    TREND_MYLIST, // トレンドマイリスト
    TWITTER_MYLIST,
    AD, // 広告
    EVENT_NEWS, // イベントニュース
    EVENT_CONTENT,
    EVENT_LOGO, // イベントロゴ
    EVENT_RANKING, // イベントランキング
    PAST_EVENT,
    SNS;

    companion object {
        /**
         * Throws for numbers outside the ordinal range.
         */
        fun fromViewType(viewType: Int): HomeViewType {
            return values()[viewType]
        }
    }
}
