/*
 * Bottom sheet with three play history actions: hide ads, show ads, and delete all history. Each
 * button posts an empty Bundle to the parent fragment manager under its own result key, then
 * dismisses the sheet, so the parent must listen for those exact keys to act. The ad setting is
 * read once when the view is created, and it shows exactly one of the hide and show buttons.
 */
package playhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.playhistory.PlayHistoryAdSettings
import app.styles.attachCrashlyticsObserver
import app.ui.util.setSafeClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.R
import app.binding.PlayHistoryConfigBinding
import jp.solveren.melrotia.ui.common.autoCleared

class PlayHistoryConfigBottomSheet : BottomSheetDialogFragment() {
    private var binding: PlayHistoryConfigBinding by autoCleared()

    override fun getTheme(): Int = R.style.rounded_corner_bottom_sheet_dialog_theme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PlayHistoryConfigBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver("PlayHistoryConfigBottomSheetDialog")

        val context = view.context

        val adSettings = PlayHistoryAdSettings(context)
        // Read only once here, so a change to the setting while the sheet is open does not swap
        // the buttons.
        val isEvnotecAdShown = adSettings.isEvnotecAdShown()

        // 広告を非表示にするボタン
        binding.historyConfigHideAd.also {
            it.setSafeClickListener {
                // The key string is the contract with the parent's result listener, so renaming it
                // on one side alone silently drops the action.
                parentFragmentManager.setFragmentResult("play_history_config_hide_ad", Bundle())
                dismiss()
            }
            it.isVisible = isEvnotecAdShown
        }

        // 広告を表示するボタン
        binding.historyConfigShowAd.also {
            it.setSafeClickListener {
                parentFragmentManager.setFragmentResult("play_history_config_show_ad", Bundle())
                dismiss()
            }
            // The opposite of the hide button's visibility, so only one of the two ad buttons is
            // shown at a time.
            it.isVisible = isEvnotecAdShown.not()
        }

        // 全ての再生履歴を削除するボタン
        binding.historyConfigDeleteAll.setSafeClickListener {
            // Deletion is not done here; the parent decides what to do on this result, after the
            // sheet is dismissed.
            parentFragmentManager.setFragmentResult("play_history_config_delete_all", Bundle())
            dismiss()
        }
    }
}
