package sortmenu

/**
 * 並べ替えセレクタの状態
 *
 * @property selectedIndex 選択中の並び順の位置
 * @property labels 並び順の表示名
 * @property onSelect 並び順が選ばれた時の振る舞い (選ばれた位置を受け取る)
 */
class SortMenuState(
    val selectedIndex: Int,
    val labels: List<String>,
    val onSelect: (Int) -> Unit
)
