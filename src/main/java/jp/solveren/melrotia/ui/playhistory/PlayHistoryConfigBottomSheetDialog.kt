/*
 * Shows a bottom sheet of play-history options. Each option posts an empty fragment result under
 * its own key to the parent fragment manager and then dismisses the sheet, so the parent must
 * register result listeners for those keys to act on them. Only one of the two ad options is
 * shown, chosen from the current ad visibility setting.
 */
package jp.solveren.melrotia.ui.playhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import delegate.viewBinding
import jp.solveren.melrotia.databinding.BottomSheetPlayHistoryConfigBinding
import screenlog.ScreenLogger
import settings.AdSettings
import viewext.setOnClickAction

/**
 * 視聴履歴の設定ボトムシートダイアログ
 * */
class PlayHistoryConfigBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and read in onViewCreated, so it must be assigned before the view is
     * used.
     */
    private var binding: BottomSheetPlayHistoryConfigBinding by viewBinding()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetPlayHistoryConfigBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenLogger.logScreen(this, "PlayHistoryConfigBottomSheetDialog")

        // 広告の表示状態を取得
        val hideAd = AdSettings(view.context).isAdVisible()

        // hideAd holds isAdVisible(): when ads are visible the hide option is offered, and
        // otherwise the show option is offered instead.
        binding.historyConfigHideAd.setOnClickAction {
            parentFragmentManager.setFragmentResult("play_history_config_hide_ad", Bundle())
            dismiss()
        }
        binding.historyConfigHideAd.visibility = if (hideAd) View.VISIBLE else View.GONE
        binding.historyConfigShowAd.setOnClickAction {
            parentFragmentManager.setFragmentResult("play_history_config_show_ad", Bundle())
            dismiss()
        }
        binding.historyConfigShowAd.visibility = if (!hideAd) View.VISIBLE else View.GONE
        // The delete-all option is always visible, and it leaves the deletion itself to whoever
        // listens for its result key.
        binding.historyConfigDeleteAll.setOnClickAction {
            parentFragmentManager.setFragmentResult("play_history_config_delete_all", Bundle())
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return 2132018422
    }
}
