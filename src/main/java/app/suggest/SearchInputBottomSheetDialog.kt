/*
 * A bottom-sheet search screen where the user types a keyword with dropdown suggestions from
 * SuggestAdapter2 or taps a saved history row. Every one of these submissions goes through
 * submitQuery to the view model. The view model's transitions flow then emits the keyword, which
 * is saved to history, handed to the parent fragment manager as a fragment result, and the sheet
 * is dismissed. History rows flow from the view model's history LiveData into SuggestAdapter,
 * whose click, delete and clear callbacks call back into the view model. onCreateView must assign
 * searchHistoryAdapter before onViewCreated's history observer uses it.
 */
package app.suggest

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import app.adapter.ActivityActionBarHelper
import app.adapter.ExpandedBottomSheetDialog
import app.analytics.Screen
import app.binding.FragmentSearchInputBinding
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import kotlinx.coroutines.launch

class SearchInputBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * A null text is still stored, so getString later returns null and the search view is left
         * empty.
         */
        fun newInstance(text: String?) = SearchInputBottomSheetDialog()
                .apply {
                    arguments = Bundle().apply {
                        putString(ARG_SEARCH_KEYWORD, text)
                    }
                }

        private const val ARG_SEARCH_KEYWORD = "search_keyword"
    }

    private val viewModel: SearchInputViewModel by viewModels()

    /**
     * Both fields are assigned in onCreateView and read by onPause, onViewCreated and the menu
     * provider.
     */
    private var binding by autoCleared<FragmentSearchInputBinding>()
    private var searchHistoryAdapter by autoCleared<SuggestAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.SearchInputScreen).bind(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the dialog the base class would otherwise create with
        // ExpandedBottomSheetDialog.
        return ExpandedBottomSheetDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchInputBinding.inflate(inflater, container, false)
            .also { inflated ->
                inflated.searchHistoryList.layoutManager = LinearLayoutManager(inflated.searchHistoryList.context)

                // サジェストのエントリ
                inflated.searchView.let { searchView ->
                    searchView.findViewById<AutoCompleteTextView>(androidx.appcompat.R.id.search_src_text)
                        ?.let { searchSrcText ->
                            searchSrcText.threshold = 1
                            // With threshold 1 above, the dropdown can open after the first typed
                            // character.
                            searchSrcText.setPadding(0, 0, 0, 0)
                            val adapter =
                                SuggestAdapter2(MelrotiaApplication.instance.clientContext, TextFillListener(searchSrcText))
                            searchSrcText.setAdapter(adapter)
                            // Picking a dropdown entry writes it into the field and submits at
                            // once, with no need to press the keyboard's search action.
                            searchSrcText.setOnItemClickListener { _, _, position, _ ->
                                val text = adapter.getItem(position)
                                searchSrcText.setText(text)
                                submitQuery(text)
                            }
                            // ドロップダウンのスクリームフルスクリーン化
                            searchView.findViewById<View>(searchSrcText.dropDownAnchor)
                                ?.let { dropDownAnchor ->
                                    dropDownAnchor.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                                        if (isAdded) {
                                            // Runs on every layout change of the anchor, so the
                                            // dropdown is reset to the full screen width in
                                            // pixels. The isAdded check skips callbacks that
                                            // arrive once the fragment is no longer added.
                                            searchSrcText.dropDownWidth =
                                                searchView.resources.displayMetrics.widthPixels
                                        }
                                    }
                                }
                        }

                    // キーワードの設定
                    arguments?.getString(ARG_SEARCH_KEYWORD)?.let { keywordText ->
                        // setQueryの変更通知を出すと自動的にsubmitされる
                        searchView.setQuery(keywordText, false)
                    }

                    // 入力変更の通知をセット
                    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        // A null query is left unhandled by returning false, and a non-null one is
                        // consumed after submitting.
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            if (query == null) {
                                return false
                            }
                            submitQuery(query)
                            return true
                        }

                        // Text changes are not handled here; suggestions come from the
                        // AutoCompleteTextView's own adapter.
                        override fun onQueryTextChange(newText: String?): Boolean {
                            return false
                        }
                    })
                }

                // すでにある検索の履歴
                inflated.searchHistoryList.let { searchHistoryList ->
                    SuggestAdapter().also { suggestions ->
                        suggestions.onItemClick = { item -> submitQuery(item.keyword) }
                        // Delete and clear only call the view model; the list is refilled only
                        // through the history observer in onViewCreated.
                        suggestions.onItemDelete = { item -> viewModel.deleteSearchHistory(item.keyword) }
                        suggestions.onClearHistory = { viewModel.deleteAllSearchHistory() }
                    }.also { adapter ->
                        searchHistoryList.adapter = adapter
                        searchHistoryAdapter = adapter
                    }
                }

                ActivityActionBarHelper.setActionBar(requireActivity(), inflated.toolbar)
            }

        return binding.root
    }

    /**
     * Unlike a dropdown item click, this fills the field and puts the cursor at the end without
     * submitting.
     */
    class TextFillListener(private val view: AutoCompleteTextView) : SuggestAdapter2.SuggestListener {
        override fun onSuggestSelected(suggestion: String) {
            view.setText(suggestion as CharSequence?)
            view.setSelection(view.length())
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops focus from the search field whenever the sheet pauses.
        binding.searchView.clearFocus()
    }

    override fun onStart() {
        super.onStart()
        // The enabled flag makes load run once per view model instance instead of on every
        // onStart.
        viewModel.let { vm ->
            if (vm.enabled) {
                vm.load()
                vm.enabled = false
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("SearchInputBottomSheetDialog")
        val owner = viewLifecycleOwner

        // 検索履歴
        viewModel.history.observe(owner) { data ->
            searchHistoryAdapter.setItems(data)
        }

        // Each emitted keyword is added to history before the result is set under "result_data"
        // and the sheet is dismissed. The launch uses the fragment's lifecycleScope rather than
        // the view's.
        viewModel.transitions.collectIn(owner) { keyword ->
            lifecycleScope.launch {
                viewModel.addSearchHistory(keyword)
                val data = Bundle().apply {
                    putString("result_data", keyword)
                }
                parentFragmentManager.setFragmentResult("search_input_from_bottom_sheet", data)
                dismiss()
            }
        }

        // The provider is tied to the view lifecycle and only active while RESUMED. Clearing the
        // menu first removes any items already there, and inflating it also expands the search
        // view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // 全部クリアする
                menu.clear()
                menuInflater.inflate(R.menu.search_input_menu, menu)
                binding.searchView.isIconified = false
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    // The cancel item dismisses without setting any fragment result.
                    R.id.search_input_cancel -> {
                        dismiss()
                        true
                    }
                    else -> false
                }
            }
        }, owner, Lifecycle.State.RESUMED)
    }

    /**
     * This is the single entry point for typed, suggested and history keywords.
     */
    private fun submitQuery(str: String) {
        viewModel.requestTransitionWithHistory(str)
    }
}
