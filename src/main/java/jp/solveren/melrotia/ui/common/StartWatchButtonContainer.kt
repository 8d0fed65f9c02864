/*
 * A row holding two buttons, sabi medley and shuffle, inflated from a layout into this
 * LinearLayout. The init block finds each button with its icon and text. It routes their clicks
 * through setSafeClickListener to eventListener, which is read at click time, so it may be set or
 * replaced after construction. applyTheme and setButtonEnabled then act on both buttons together.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

/**
 *  シャッフル/サビメドレーボタンUI
 *
 * @param context コンテキスト
 * @param attrs [AttributeSet]
 */
class StartWatchButtonContainer(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {

    private val sabiMedleyButton: View

    private val sabiMedleyIcon: ImageView

    private val sabiMedleyText: TextView

    private val shuffleButton: View

    private val shuffleIcon: ImageView

    private val shuffleText: TextView

    /**
     * ボタンのタップ時に呼ばれる [ButtonListener].
     */
    var eventListener: ButtonListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.start_watch_button_container, this)

        // The non-null assertions make construction throw if the layout lacks any of these ids.
        sabiMedleyButton = findViewById<View>(R.id.sabi_medley_button)!!
        // The safe call drops taps while no listener is set.
        sabiMedleyButton.setSafeClickListener { eventListener?.onSabiMedleyClick() }
        sabiMedleyIcon = findViewById<ImageView>(R.id.sabi_medley_icon)!!
        sabiMedleyText = findViewById<TextView>(R.id.sabi_medley_text)!!

        shuffleButton = findViewById<View>(R.id.shuffle_play_button)!!
        shuffleButton.setSafeClickListener { eventListener?.onShuffleClick() }
        shuffleIcon = findViewById<ImageView>(R.id.shuffle_play_icon)!!
        shuffleText = findViewById<TextView>(R.id.shuffle_play_text)!!
    }

    /**
     * 背景やテキストカラーを適用する.
     */
    fun applyTheme() {
        // サビメドレー
        sabiMedleyButton.background = ContextCompat.getDrawable(context,
            R.drawable.start_watch_button_background)
        // Both buttons share one background resource and one text color. Only the icons differ.
        sabiMedleyIcon.setImageResource(R.drawable.ic_library_playbtn_highlight)
        sabiMedleyText.setTextColor(ContextCompat.getColor(context,
            R.color.start_watch_button_text))
        // シャッフル
        shuffleButton.background = ContextCompat.getDrawable(context,
            R.drawable.start_watch_button_background)
        shuffleIcon.setImageResource(R.drawable.ic_library_playbtn_shuffle)
        shuffleText.setTextColor(ContextCompat.getColor(context,
            R.color.start_watch_button_text))
    }

    /**
     * ボタン有効化・無効化.
     *
     * [enabled] `true`: 有効化, `false`: 無効化
     */
    fun setButtonEnabled(enabled: Boolean) {
        // Only the clickable containers are toggled. The icon and text views keep their own
        // enabled state.
        sabiMedleyButton.isEnabled = enabled
        shuffleButton.isEnabled = enabled
    }

    /**
     * Receives the taps, with one method for each button.
     */
    interface ButtonListener {
        fun onSabiMedleyClick()
        fun onShuffleClick()
    }
}
