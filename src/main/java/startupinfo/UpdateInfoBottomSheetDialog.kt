/*
 * Shows a feature-update bottom sheet built from an UpdateInfo passed through fragment arguments.
 * newInstance stores the UpdateInfo as a Serializable, onCreate reads it back and records its id
 * in UpdateInfoStore, and onViewCreated fills the title, description, image and buttons from it.
 * Recording the id here is what makes StartupInfoContentLoader skip this item on later loads,
 * since it only picks ids above the stored one.
 */
package startupinfo

import app.analytics.Screen
import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.browser.UrlOpener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.BottomSheetCommonInfoBinding
import app.adapter.ExpandedBottomSheetDialog
import app.ui.util.setSafeClickListener
import app.imageloader.ImageLoader
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import app.styles.attachCrashlyticsObserver
import updateinfo.UpdateInfo
import updateinfo.UpdateInfoStore

class UpdateInfoBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        // 画面タグ
        private const val LOG_TAG = "UpdateInfoBottomSheetDialog"

        // フラグメント生成時に呼び出し側から渡される引数キー
        private const val UPDATE_INFO_KEY = "update_info_key"

        // インスタンス生成、setArgumentsなど
        fun newInstance(updateInfo: UpdateInfo): UpdateInfoBottomSheetDialog {
            val args = Bundle()
            // UpdateInfo travels as a Serializable in the arguments, so the dialog can be rebuilt
            // from them after the fragment is recreated.
            args.putSerializable(UPDATE_INFO_KEY, updateInfo)
            return UpdateInfoBottomSheetDialog().apply {
                arguments = args
            }
        }
    }

    // bindingの生成とクリア
    private var binding: BottomSheetCommonInfoBinding by autoCleared()

    // 表示データ
    private var updateInfo: UpdateInfo? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ExpandedBottomSheetDialog(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.UpdateScreen).bind(this)

        arguments?.let { args ->
            val updateInfo: UpdateInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(UPDATE_INFO_KEY, UpdateInfo::class.java)
            } else {
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                args.getSerializable(UPDATE_INFO_KEY) as? UpdateInfo
            }
            if (updateInfo != null) {
                this.updateInfo = updateInfo
                // アップデート情報表示済みをIDで記録
                UpdateInfoStore(requireContext()).setShowedVersion(updateInfo.id)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BottomSheetCommonInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver(LOG_TAG)

        // Without updateInfo, the inflated layout is left with no text, no image and no click
        // handlers.
        updateInfo?.let { updateInfoValue ->
            binding.title.text = updateInfoValue.title
            binding.description.text = updateInfoValue.description
            val placeholder = requireContext()
            ImageLoader.loadUrlWithPlaceholder(
                context = placeholder,
                url = updateInfoValue.imageUrl,
                imageView = binding.image,
                options = listOf(ImageLoader.ImageTransform.FIT_CENTER),
            )

            binding.positiveButton.apply {
                text = context?.getText(R.string.update_info_positive)
                setSafeClickListener {
                    // Opens the stored transitionUrl, then dismisses. The skip button only
                    // dismisses, and neither button touches UpdateInfoStore, because the id was
                    // already saved in onCreate.
                    UrlOpener.openUriWithCustomTabsAndSession(requireContext(), Uri.parse(updateInfoValue.transitionUrl))
                    // ボトムシートを閉じる
                    dismiss()
                }
            }

            // スキップボタン処理
            binding.skip.setSafeClickListener {
                // ボトムシートを閉じる
                dismiss()
            }
        }
    }
}
