package jp.solveren.melrotia.ui.playlist

import android.content.Context
import android.widget.ArrayAdapter

/**
 * プレイリストの作成画面のアダプタ
 */
class PlaylistCreateAdapter(context: Context, data: Array<String>) :
    ArrayAdapter<String>(context, 2131558468, data)
