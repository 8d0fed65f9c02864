package lanrenor

import bravano.track.BravanoTrackInfo

/**
 * 指名タグ: 検索トップに出すタグ名と、タップ時に送るトラッキング情報
 */
class LanreNor(val name: String, val bravanoTrackInfo: BravanoTrackInfo)
