/*
 * Shows a bottom sheet where the user picks a search type, a sort order and a music genre filter,
 * starting from a SearchConfig passed as JSON in the fragment arguments. onCreate decodes that
 * config, onViewCreated pushes it into the radio buttons and checkbox, and the confirm button
 * reads the controls back through buildSearchConfig into a new SearchConfig for the listener
 * before dismissing. While started, a global layout listener keeps the sheet container at half the
 * window height. Once shown, the sheet opens expanded with the collapsed state skipped.
 */
package jp.solveren.melrotia.ui.searchconfig

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.R
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import Kf.AnalyticsScreen
import Kg.ModuleInjector
import lf.SearchConfigBinding
import Qe.SearchConfig
import Qe.SearchConfig.Genre
import Qe.SearchConfig.Genre.*
import Qe.SearchConfig.SearchType.*
import Qe.SearchConfig.SortOrder.*

class SearchConfigBottomSheetDialog : BottomSheetDialogFragment() {
    // Set only through setListener and not kept in the arguments; when it is null, confirm just
    // dismisses and the chosen config is dropped.
    private var listener: OnConfirmListener? = null
    // Assigned in onCreateView, so applySearchConfig, buildSearchConfig and the onStart/onStop
    // hooks throw UninitializedPropertyAccessException if called before the view exists.
    private lateinit var binding: SearchConfigBinding
    // Stays null when the arguments lack the key or hold a JSON null, in which case the layout's
    // own checked states are shown unchanged.
    private var searchConfig: SearchConfig? = null

    companion object {
        fun newInstance(searchConfig: SearchConfig) =
            SearchConfigBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    // The key must match the one read back in onCreate.
                    putString("search_config", Json.encodeToString(SearchConfig.serializer(), searchConfig))
                }
            }
    }

    // Halves the decor view height with truncation, so a 2000 px window gives 1000 px and a 1999
    // px window gives 999 px; it does nothing once the fragment is detached from its activity.
    private fun adjustSheetHeight() {
        val window = activity?.window ?: return
        val windowHeight = window.decorView.height
        val sheetHeight = (windowHeight * 0.5).toInt()

        val params = binding.sheetContainer.layoutParams
        params.height = sheetHeight
        binding.sheetContainer.layoutParams = params
    }

    // 展開状態で表示し、折りたたみ状態を飛ばす
    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        // The safe cast and nullable lookup leave the sheet untouched if the dialog is not a
        // BottomSheetDialog or the Material sheet view is absent.
        val bottomSheet =
            (dialogInterface as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With the collapsed state skipped, dragging the expanded sheet down hides it instead
            // of stopping at the peek height.
            behavior.skipCollapsed = true
        }
    }

    // The unused View parameter lets this be passed as a click-listener method reference.
    private fun onConfirmClick(view: View) {
        listener?.onConfirm(buildSearchConfig())
        dismiss()
    }

    private fun toggleMusicCheckBox(view: View) {
        with(binding.musicCheckBox) { isChecked = !isChecked }
    }

    // Checking a radio inside its RadioGroup unchecks the sibling, so tapping the row switches the
    // search type.
    private fun selectKeywordSearch(view: View) {
        binding.keywordRadio.isChecked = true
    }

    private fun selectTagSearch(view: View) {
        binding.tagRadio.isChecked = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.SearchSettings).inject(this)
        arguments?.let {
            // The nullable serializer accepts a literal null, which leaves searchConfig as it was.
            it.getString("search_config")?.let { json ->
                Json.decodeFromString(SearchConfig.serializer().nullable, json)
            }?.let { config ->
                searchConfig = config
            }
        }
    }

    fun applySearchConfig(searchConfig: SearchConfig) {
        // Both whens are exhaustive expressions over enums, so a new enum constant without a
        // matching radio breaks compilation here.
        val searchTypeCheck = when(searchConfig.searchType) {
            KEYWORD -> binding.keywordRadio
            TAG -> binding.tagRadio
        }

        val sortOrderCheck = when(searchConfig.sortOrder) {
            POPULAR -> binding.popularRadio
            PERSONALIZED -> binding.personalizedRadio
            REGISTERED_AT_ASC -> binding.registeredAscRadio
            REGISTERED_AT_DESC -> binding.registeredDescRadio
            VIEW_COUNT_ASC -> binding.viewCountAscRadio
            VIEW_COUNT_DESC -> binding.viewCountDescRadio
            MYLIST_COUNT_ASC -> binding.mylistCountAscRadio
            MYLIST_COUNT_DESC -> binding.mylistCountDescRadio
            LAST_COMMENT_POSTED_AT_ASC -> binding.lastCommentAscRadio
            LAST_COMMENT_POSTED_AT_DESC -> binding.lastCommentDescRadio
            COMMENT_COUNT_ASC -> binding.commentCountAscRadio
            COMMENT_COUNT_DESC -> binding.commentCountDescRadio
            DURATION_ASC -> binding.durationAscRadio
            DURATION_DESC -> binding.durationDescRadio
            LIKE_COUNT_ASC -> binding.likeCountAscRadio
            LIKE_COUNT_DESC -> binding.likeCountDescRadio
        }

        applyGenres(searchConfig.genres)

        searchTypeCheck.isChecked = true
        sortOrderCheck.isChecked = true
    }

    fun applyGenres(searchGenres: List<Genre>) {
        // Cleared first so a previously checked box does not survive a config without that genre.
        listOf(
            binding.musicCheckBox,
        ).forEach { it.isChecked = false }

        searchGenres.forEach {
            // Only MUSIC_SOUND has a control; any other genre is silently ignored.
            when(it) {
                MUSIC_SOUND -> binding.musicCheckBox.isChecked = true
                else -> {}
            }
        }
    }

    fun buildSearchConfig(): SearchConfig {
        val searchGenres = mutableListOf<Genre>()

        if(binding.musicCheckBox.isChecked) {
            searchGenres += MUSIC_SOUND
        }

        // The else branch covers no checked radio (id -1) by falling back to the default config's
        // value.
        val searchType = when(binding.searchTypeGroup.checkedRadioButtonId) {
            R.id.keywordRadio -> KEYWORD
            R.id.tagRadio -> TAG
            else -> SearchConfig.defaultConfig().searchType
        }

        val sortOrder = when(binding.sortGroup.checkedRadioButtonId) {
            R.id.popularRadio -> POPULAR
            R.id.personalizedRadio -> PERSONALIZED
            R.id.registeredAscRadio -> REGISTERED_AT_ASC
            R.id.registeredDescRadio -> REGISTERED_AT_DESC
            R.id.viewCountAscRadio -> VIEW_COUNT_ASC
            R.id.viewCountDescRadio -> VIEW_COUNT_DESC
            R.id.mylistCountAscRadio -> MYLIST_COUNT_ASC
            R.id.mylistCountDescRadio -> MYLIST_COUNT_DESC
            R.id.lastCommentAscRadio -> LAST_COMMENT_POSTED_AT_ASC
            R.id.lastCommentDescRadio -> LAST_COMMENT_POSTED_AT_DESC
            R.id.commentCountAscRadio -> COMMENT_COUNT_ASC
            R.id.commentCountDescRadio -> COMMENT_COUNT_DESC
            R.id.durationAscRadio -> DURATION_ASC
            R.id.durationDescRadio -> DURATION_DESC
            R.id.likeCountAscRadio -> LIKE_COUNT_ASC
            R.id.likeCountDescRadio -> LIKE_COUNT_DESC
            else -> SearchConfig.defaultConfig().sortOrder
        }

        // genres here is either empty or just MUSIC_SOUND, so other genres from the incoming
        // config are not carried over.
        return SearchConfig(
            searchType = searchType,
            sortOrder = sortOrder,
            genres = searchGenres,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with the fragment's own layoutInflater and not attached to container; the
        // dialog hosts the returned root.
        binding = SearchConfigBinding.inflate(layoutInflater)

        with(binding) {
            confirmButton.setOnClickListener(::onConfirmClick)
            closeButton.setOnClickListener { dismiss() }
            keywordSearchButton.setOnClickListener(::selectKeywordSearch)
            tagSearchButton.setOnClickListener(::selectTagSearch)
        }

        return binding.root
    }

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(searchConfig: SearchConfig)
    }

    // Called on every layout pass of the view tree, so the height follows window size changes such
    // as rotation.
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        adjustSheetHeight()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop so the listener is registered only while the fragment
        // is started.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStop() {
        super.onStop()
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 復元
        searchConfig?.let {
            // Safe to touch binding here because onCreateView has already run.
            applySearchConfig(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Deferred to the show callback so the sheet view is in the dialog layout when
        // setupBottomSheet looks it up.
        dialog.setOnShowListener { setupBottomSheet(it) }
        return dialog
    }

    override fun getTheme(): Int {
        // Supplies the theme used when the base class builds the dialog.
        return R.style.ThemeOverlay_App_BottomSheetDialog
    }
}
