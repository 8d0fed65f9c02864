/*
 * Shows a search screen whose toolbar holds an AppCompat SearchView with a suggestion dropdown,
 * above a Compose area that renders suggestions from the view model. Typed submissions and picked
 * suggestions both go through submitQuery to the view model. The fragment then observes the view
 * model's searchRequests flow to save each query, echo it into the SearchView and open the result
 * screen. A search-active flag in the view model is set whenever the view is built and consumed in
 * the next onStart, which clears the previous search.
 */
package jp.solveren.melrotia.ui.search

import analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.common.collect.ImmutableList
import common.FlowObserver
import common.ScreenLogger
import app.binding.FragmentSearchInputBinding
import di.ModuleInjector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.searchinput.SearchSuggestionAdapter
import jp.solveren.melrotia.ui.searchresult.SearchResultFragment
import model.SearchQuery
import screen.SearchInputContent
import theme.AppTheme
import util.ActionBarHelper
import util.FragmentViewBindingDelegateFactory
import app.suggest.SearchInputViewModel

/**
 * 検索入力画面を表示するクラス
 */
class SearchInputFragment : Fragment() {

    private val viewModel: SearchInputViewModel by viewModels()
    /**
     * Only valid after onCreateView assigns it; onPause and the menu callbacks read it, so they
     * rely on the view existing.
     */
    private var binding: FragmentSearchInputBinding by FragmentViewBindingDelegateFactory.create(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.SearchInput).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b: FragmentSearchInputBinding = FragmentSearchInputBinding.inflate(inflater, container, false)
        // Ties the composition's disposal to the view tree lifecycle, so it is released with the
        // fragment's view rather than the fragment itself.
        b.composeView.setViewCompositionStrategy(androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        b.composeView.setContent {
            Screen()
        }
        val searchView = b.searchView
        // The SearchView's inner text field is looked up by the platform id, and all dropdown
        // setup is skipped if it is not found.
        val searchViewId = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        if (searchViewId != null) {
            // １文字入力から開始
            searchViewId.threshold = 1
            searchViewId.setPadding(0, 0, 0, 0)

            // The adapter's callback fills the field with the given text and moves the cursor to
            // its end without submitting.
            val adapter = SearchSuggestionAdapter(MelrotiaApplication.instance().suggestionRepository()) { text ->
                searchViewId.setText(text)
                searchViewId.setSelection(searchViewId.length())
            }
            searchViewId.setAdapter(adapter)

            // 候補を選択したらその語で検索する
            searchViewId.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val s = adapter.getItem(position)
                searchViewId.setText(s)
                submitQuery(SearchQuery.of(s))
            }

            // dropDownAnchor holds a view id; on each layout change the dropdown is widened to the
            // full screen width, but only while the fragment is still attached.
            val anchor = searchView.findViewById<View>(searchViewId.dropDownAnchor)
            anchor?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (isAdded) {
                    searchViewId.dropDownWidth = searchView.resources.displayMetrics.widthPixels
                }
            }
        }

        // A keyword passed to newInstance is prefilled with submit set to false, so no search
        // starts until the user confirms.
        arguments?.getString(KEY_SEARCH_KEYWORD)?.let {
            searchView.setQuery(it, false)
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Returning false leaves text changes to the SearchView's default handling.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query is reported as unhandled, so nothing is searched.
                if (query == null) {
                    return false
                }
                submitQuery(SearchQuery.of(query))
                return true
            }
        })

        // binding must be set before ActionBarHelper.setup below, which reads searchToolbar
        // through it.
        binding = b
        viewModel.setSearchActive(true)
        ActionBarHelper.setup(requireActivity(), binding.searchToolbar)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Drops focus from the field while the screen is paused.
        binding.searchView.clearFocus()
    }

    override fun onStart() {
        super.onStart()
        // Each time the view is rebuilt the flag is true, so the next onStart clears the old
        // search once. A plain stop and restart with the view intact finds it false and keeps the
        // state.
        if (viewModel.isSearchActive()) {
            viewModel.clearSearch()
            viewModel.setSearchActive(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.log(this, "SearchInputFragment")

        // 検索クエリを受け取ったら保存して検索結果画面へ遷移する
        FlowObserver.observe(viewModel.searchRequests(), viewLifecycleOwner) { query ->
            viewModel.saveQuery(query)

            // Uses submit=false so that echoing the query does not fire onQueryTextSubmit and
            // search again.
            binding.searchView.setQuery(query.text, false)
            FragmentNavigator.navigate(activity, SearchResultFragment.newInstance(query))
        }

        // The provider is active only while the view lifecycle is at least RESUMED and is removed
        // with the view.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // メニューをクリアする
                    menu.clear()
                    // インフレータでメニューを追加する
                    menuInflater.inflate(R.menu.menu_search_input, menu)
                    // Expands the SearchView whenever the menu is built.
                    binding.searchView.setIconified(false)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.clear -> {
                            // The clear item acts like the back button.
                            activity?.onBackPressedDispatcher?.onBackPressed()
                            true
                        }

                        else -> false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun submitQuery(searchQuery: SearchQuery) {
        viewModel.search(searchQuery)
    }

    @Composable
    private fun Screen() {
        // Before the LiveData emits, the state is null and an empty list is shown.
        val suggestions by viewModel.suggestions().observeAsState()
        AppTheme {
            SearchInputContent(
                suggestions = suggestions ?: ImmutableList.of(),
                viewModel = viewModel,
            )
        }
    }

    companion object {
        private const val KEY_SEARCH_KEYWORD = "search_keyword"

        /**
         * フラグメント生成
         * @param searchKeyword 検索キーワード
         * @return 入力画面
         */
        fun newInstance(searchKeyword: String? = null): SearchInputFragment {
            // A null keyword is stored as null, so onCreateView finds no string and prefills
            // nothing.
            return SearchInputFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SEARCH_KEYWORD, searchKeyword)
                }
            }
        }
    }
}
