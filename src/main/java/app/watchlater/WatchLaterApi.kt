package app.watchlater

import jp.co.lanvavex.evnotec.domain.user.NicoSession

// あとで見る一覧への追加処理の抽象
interface WatchLaterApi {

  // あとで見る一覧に動画を追加する
  fun addWatchLater(session: NicoSession, watchId: String, memo: String? = null)
}
