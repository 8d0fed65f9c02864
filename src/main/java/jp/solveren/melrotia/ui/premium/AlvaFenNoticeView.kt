/*
 * Shows one notice (a title, a description and a button label) from an inflated binding, and sends
 * taps on its button to a listener supplied with each bind. bind and clear both replace the
 * button's click handler, so the latest call decides what a tap does.
 */
package jp.solveren.melrotia.ui.premium

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.AlvaFenNoticeBinding
import app.ui.util.setSafeClickListener
import premium.registration.AlvaFenNotice

class AlvaFenNoticeView(
    context: Context,
    attrs: AttributeSet?
) :
    FrameLayout(context, attrs) {

    /**
     * イベント通知
     */
    interface NoticeEventListener {

        /**
         * お知らせのリンクボタン押下
         */
        fun onNoticeButtonClick()
    }

    private val binding: AlvaFenNoticeBinding =
        AlvaFenNoticeBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 登録されたお知らせを削除
     */
    fun clear() {
        binding.alvaFenNoticeTitle.text = null
        binding.alvaFenNoticeDescription.text = null
        binding.alvaFenNoticeButtonText.text = null
        // Replacing the handler with an empty one drops the earlier listener, so a tap after clear
        // no longer reaches it.
        binding.alvaFenNoticeButton.setSafeClickListener {
            // no-op
        }
    }

    /**
     * お知らせを登録
     *
     * @param alvaFenNotice 表示するお知らせ
     * @param eventListener お知らせのリンクボタンを押下されたときのリスナー
     */
    fun bind(
        alvaFenNotice: AlvaFenNotice,
        eventListener: NoticeEventListener
    ) {
        binding.alvaFenNoticeTitle.text = alvaFenNotice.title
        binding.alvaFenNoticeDescription.text = alvaFenNotice.description
        binding.alvaFenNoticeButtonText.text = alvaFenNotice.buttonText
        // Each bind replaces the earlier handler, so only the latest listener is called.
        binding.alvaFenNoticeButton.setSafeClickListener {
            eventListener.onNoticeButtonClick()
        }
    }
}
