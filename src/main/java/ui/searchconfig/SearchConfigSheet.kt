/*
 * Bottom sheet dialog that lets the user pick a search target and a sort order, then hands the
 * result back. A SearchConfig arrives through the fragment arguments built by newInstance, is read
 * in onCreate, and is pushed onto the radio buttons in onViewCreated. On Apply, readSearchConfig
 * turns the checked buttons back into a new SearchConfig for the registered listener, and the
 * sheet is dismissed. While resumed, a layout listener keeps the scroll area at half the window
 * height, and when shown the sheet is forced fully expanded.
 */
package ui.searchconfig

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import androidx.core.view.updateLayoutParams
import app.analytics.Screen
import app.binding.BottomSheetSearchConfigBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import search.SearchConfig
import search.SearchConfig.SearchType
import search.SearchConfig.SortType

class SearchConfigSheet : BottomSheetDialogFragment() {
    /**
     * Callback the host registers through setListener; it is called once per Apply press, just
     * before the sheet dismisses itself.
     */
    interface SearchConfigListener {
        /**
         * 検索設定が変更されたことを通知する
         *
         * @param searchConfig 変更された検索設定
         */
        fun onSearchConfigApplied(searchConfig: SearchConfig)
    }
    
    /**
     * Kept in a field so the same instance can be removed in onStop; every global layout pass
     * recomputes the scroll area height, so it follows changes in the window size.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateSheetHeight()
    }
    
    /**
     * Null until onCreate finds a SearchConfig in the arguments; while it stays null the buttons
     * keep whatever the layout checks by default.
     */
    private var searchConfig: SearchConfig? = null
    
    /**
     * Plain field, not saved in arguments or state: after the fragment is recreated it is null
     * until setListener is called again, and Apply then only dismisses.
     */
    private var listener: SearchConfigListener? = null
    
    /**
     * Assigned in onCreateView; onResume, onStop and every handler use it, so none of them may run
     * before the view exists.
     */
    private lateinit var binding: BottomSheetSearchConfigBinding
    
    override fun getTheme(): Int {
        return R.style.rounded_corner_bottom_sheet_dialog_theme
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The bottom sheet view only exists once the dialog is shown, so expansion is deferred to
        // the show callback.
        dialog.setOnShowListener { dialogInterface ->
            expandBottomSheet(dialogInterface)
        }
        return dialog
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.SearchResultsOptionScreen).bind(this)
        val arguments = arguments
        if (arguments != null) {
            // API 33 and later use the typed overload; older versions use the deprecated untyped
            // call with a safe cast, so a missing key or an object of another type yields null
            // either way.
            val searchConfig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getSerializable(SEARCH_CONFIG_KEY, SearchConfig::class.java)
            } else {
                @Suppress("DEPRECATION")
                val serializable = arguments.getSerializable(SEARCH_CONFIG_KEY)
                @Suppress("UNCHECKED_CAST")
                serializable as? SearchConfig
            }
            // A null result leaves the field as it was rather than overwriting it.
            if (searchConfig != null) {
                this.searchConfig = searchConfig
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater instead of the passed inflater, and
        // without a parent.
        binding = BottomSheetSearchConfigBinding.inflate(layoutInflater)
        binding.applyButton.setOnClickListener(::onApplyClick)
        // The touch areas around the target options forward taps to the matching button, so
        // tapping anywhere in the row selects it.
        binding.targetTypeRadioTouchKeywordView.setOnClickListener(::selectKeywordTarget)
        binding.targetTypeRadioTouchTagView.setOnClickListener(::selectTagTarget)
        return binding.root
    }
    
    override fun onResume() {
        super.onResume()
        // The height listener is attached only from resume and detached in onStop, so height
        // updates stop once the sheet is no longer visible.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }
    
    override fun onStop() {
        super.onStop()
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied to a local so Kotlin can smart-cast the mutable property after the null check.
        val searchConfig = searchConfig
        if (searchConfig != null) {
            applySearchConfig(searchConfig)
        }
    }
    
    /**
     * BottomSheetの高さを更新する
     */
    private fun updateSheetHeight() {
        // Returns without change when the fragment is detached from its activity or the activity
        // has no window.
        val activity = activity ?: return
        val window = activity.window ?: return
        binding.scrollView.updateLayoutParams<ViewGroup.LayoutParams> {
            // Half the decor view height, truncated: a 1921-pixel decor view gives a 960-pixel
            // scroll view.
            height = (window.decorView.height * 0.5).toInt()
        }
    }
    
    /**
     * BottomSheetを拡張する
     *
     * @param dialog 呼び出し元のダイアログインターフェース
     */
    private fun expandBottomSheet(dialog: DialogInterface) {
        val bottomSheetDialog = dialog as? BottomSheetDialog
        // Looks up the Material library's sheet container; if the dialog is not a
        // BottomSheetDialog or the view is missing, nothing is expanded.
        val bottomSheet = bottomSheetDialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).apply {
                // Opens fully, and skipCollapsed makes a downward drag hide the sheet instead of
                // stopping at the collapsed peek height.
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }
    
    /**
     * 「適用」ボタンが押された時のイベントハンドラ
     *
     * @param view 押されたボタン
     */
    private fun onApplyClick(view: View) {
        // The config is read from the buttons at click time, not from the field, so it reflects
        // the user's current choices; with no listener the choice is dropped but the sheet still
        // closes.
        listener?.onSearchConfigApplied(readSearchConfig())
        dismiss()
    }
    
    /**
     * 「キーワードで検索」が選択された時のイベントハンドラ
     *
     * @param view 押されたボタン
     */
    private fun selectKeywordTarget(view: View) {
        binding.targetTypeKeywordButton.isChecked = true
    }
    
    /**
     * 「タグで検索」が選択された時のイベントハンドラ
     *
     * @param view 押されたボタン
     */
    private fun selectTagTarget(view: View) {
        binding.targetTypeTagButton.isChecked = true
    }
    
    /**
     * 検索設定を画面に適用する
     *
     * @param searchConfig 適用する検索設定
     */
    private fun applySearchConfig(searchConfig: SearchConfig) {
        // Both when expressions cover every enum value without else, so adding a SearchType or
        // SortType value fails compilation here until a button is mapped for it.
        val targetTypeButton: CompoundButton = when (searchConfig.targetType) {
            SearchType.KEYWORD -> binding.targetTypeKeywordButton
            SearchType.TAG -> binding.targetTypeTagButton
        }
        val sortTypeButton: CompoundButton = when (searchConfig.sortType) {
            SortType.POPULAR -> binding.sortPopularButton
            SortType.PERSONALIZED -> binding.sortPersonalizedButton
            SortType.REGISTERED_AT_ASC -> binding.sortRegisteredAtAscButton
            SortType.REGISTERED_AT_DESC -> binding.sortRegisteredAtDescButton
            SortType.VIEW_COUNT_ASC -> binding.sortViewCountAscButton
            SortType.VIEW_COUNT_DESC -> binding.sortViewCountDescButton
            SortType.MYLIST_COUNT_ASC -> binding.sortMylistCountAscButton
            SortType.MYLIST_COUNT_DESC -> binding.sortMylistCountDescButton
            SortType.LAST_COMMENT_POSTED_AT_ASC -> binding.sortLastCommentPostedAtAscButton
            SortType.LAST_COMMENT_POSTED_AT_DESC -> binding.sortLastCommentPostedAtDescButton
            SortType.COMMENT_COUNT_ASC -> binding.sortCommentCountAscButton
            SortType.COMMENT_COUNT_DESC -> binding.sortCommentCountDescButton
            SortType.DURATION_ASC -> binding.sortDurationAscButton
            SortType.DURATION_DESC -> binding.sortDurationDescButton
        }
        // Only the matching buttons are set to checked; nothing here unchecks the others.
        targetTypeButton.isChecked = true
        sortTypeButton.isChecked = true
    }
    
    /**
     * 画面に設定された検索設定を返す
     *
     * @return 画面に設定された検索設定
     */
    private fun readSearchConfig(): SearchConfig {
        // Maps each group's checked id back to an enum value; RadioGroup reports -1 when nothing
        // is checked, which, like any unlisted id, falls back to the default config's value.
        return SearchConfig(
            targetType = when (binding.targetTypeRadioGroup.checkedRadioButtonId) {
                R.id.bottom_sheet_search_config_target_type_keyword_radio_button -> {
                    SearchType.KEYWORD
                }
                R.id.bottom_sheet_search_config_target_type_tag_radio_button -> {
                    SearchType.TAG
                }
                else -> {
                    SearchConfig.getDefault().targetType
                }
            },
            sortType = when (binding.sortTypeRadioGroup.checkedRadioButtonId) {
                // Each sort id here must stay paired with the button applySearchConfig checks for
                // the same SortType, so that showing a config and reading it back gives the same
                // value.
                R.id.bottom_sheet_search_config_sort_type_popular_radio_button -> {
                    SortType.POPULAR
                }
                R.id.bottom_sheet_search_config_sort_type_personalized_radio_button -> {
                    SortType.PERSONALIZED
                }
                R.id.bottom_sheet_search_config_sort_type_registered_at_asc_radio_button -> {
                    SortType.REGISTERED_AT_ASC
                }
                R.id.bottom_sheet_search_config_sort_type_registered_at_desc_radio_button -> {
                    SortType.REGISTERED_AT_DESC
                }
                R.id.bottom_sheet_search_config_sort_type_view_count_asc_radio_button -> {
                    SortType.VIEW_COUNT_ASC
                }
                R.id.bottom_sheet_search_config_sort_type_view_count_desc_radio_button -> {
                    SortType.VIEW_COUNT_DESC
                }
                R.id.bottom_sheet_search_config_sort_type_mylist_count_asc_radio_button -> {
                    SortType.MYLIST_COUNT_ASC
                }
                R.id.bottom_sheet_search_config_sort_type_mylist_count_desc_radio_button -> {
                    SortType.MYLIST_COUNT_DESC
                }
                R.id.bottom_sheet_search_config_sort_type_last_comment_posted_at_asc_radio_button -> {
                    SortType.LAST_COMMENT_POSTED_AT_ASC
                }
                R.id.bottom_sheet_search_config_sort_type_last_comment_posted_at_desc_radio_button -> {
                    SortType.LAST_COMMENT_POSTED_AT_DESC
                }
                R.id.bottom_sheet_search_config_sort_type_comment_count_asc_radio_button -> {
                    SortType.COMMENT_COUNT_ASC
                }
                R.id.bottom_sheet_search_config_sort_type_comment_count_desc_radio_button -> {
                    SortType.COMMENT_COUNT_DESC
                }
                R.id.bottom_sheet_search_config_sort_type_duration_asc_radio_button -> {
                    SortType.DURATION_ASC
                }
                R.id.bottom_sheet_search_config_sort_type_duration_desc_radio_button -> {
                    SortType.DURATION_DESC
                }
                else -> {
                    SearchConfig.getDefault().sortType
                }
            }
        )
    }
    
    /**
     * 検索設定が変更することを通知するリスナを登録する
     *
     * @param listener 登録するリスナ
     */
    fun setListener(listener: SearchConfigListener?) {
        // Can be given null to detach the host; it must be called again after the fragment is
        // recreated.
        this.listener = listener
    }
    
    companion object {
        /**
         * Shared by newInstance when writing the arguments and onCreate when reading them.
         */
        private const val SEARCH_CONFIG_KEY = "search_config"
        
        /**
         * 新しい[SearchConfigSheet]のインスタンスを作成する
         *
         * @param searchConfig 画面に設定する検索設定
         * @return 新しい[SearchConfigSheet]のインスタンス
         */
        fun newInstance(searchConfig: SearchConfig): SearchConfigSheet {
            // Passing the config in arguments rather than through a constructor lets the framework
            // restore it when it recreates the fragment with the no-argument constructor.
            val arguments = Bundle().apply {
                putSerializable(SEARCH_CONFIG_KEY, searchConfig)
            }
            return SearchConfigSheet().apply {
                setArguments(arguments)
            }
        }
    }
}
