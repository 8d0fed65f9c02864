package mylistcontent

import coachingui.ArrowButtonParams
import sortmenu.SortMenuState
import velvevia.MylistEntry

/**
 * 公開マイリストのヘッダの表示内容
 *
 * @property mylist 公開マイリストの概要 (読み込み前は引数で渡された概要)
 * @property loadedItemsCount 読み込んだアイテムの件数 (読み込み前は null)
 * @property followCoaching フォローのコーチングバルーン
 * @property hasPlayableItems 再生できるアイテムがあるかどうか
 * @property sortMenuState 並べ替えセレクタ (並び順がない時は null)
 * @property onSabiMedleyPlayback サビメドレー再生ボタンを押した時の振る舞い
 * @property onShufflePlayback シャッフル再生ボタンを押した時の振る舞い
 * @property onFollowClick フォロー/フォロー中ボタンを押した時の振る舞い (フォロー中かどうかを受け取る)
 * @property onOwnerNameClick 作成者名を押した時の振る舞い
 */
class VelveViaContent(
    val mylist: MylistEntry?,
    val loadedItemsCount: Int?,
    val followCoaching: ArrowButtonParams,
    val hasPlayableItems: Boolean,
    val sortMenuState: SortMenuState?,
    val onSabiMedleyPlayback: () -> Unit,
    val onShufflePlayback: () -> Unit,
    val onFollowClick: (Boolean) -> Unit,
    val onOwnerNameClick: () -> Unit
)
