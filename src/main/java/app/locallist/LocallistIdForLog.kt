/*
 * Pairs an origin ID with a client context for logging and builds a text ID made of the context's
 * nicosid, a dot and the origin ID. Equality and hashing look only at originId and clientContext,
 * so idText is never compared on its own.
 */
package app.locallist

import api.ClientContext
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * ログの基準としたい [app.locallist.LocallistId]
 */
class LocallistIdForLog internal constructor(
  /**
   * 基準のID (originId)
   */
  internal val originId: Long,
  /**
   * クライアントコンテキスト
   */
  internal val clientContext: ClientContext = MelrotiaApplication.instance.clientContext
) {
  /**
   * ログ用の idText (クライアントコンテキストの接頭辞と originId を連結したもの)
   */
  internal val idText = "${clientContext.nicosid}.$originId"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LocallistIdForLog) return false
    if (originId != other.originId) return false
    if (clientContext != other.clientContext) return false
    return true
  }

  /**
   * Combines the two field hashes with the multiplier 31, so any two instances that equals accepts
   * hash alike.
   */
  override fun hashCode(): Int {
    var result = originId.hashCode()
    result = 31 * result + clientContext.hashCode()
    return result
  }

  override fun toString(): String {
    return "LocallistIdForLog(originId=$originId, clientContext=$clientContext)"
  }
}
