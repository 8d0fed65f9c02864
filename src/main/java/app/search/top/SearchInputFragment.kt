/*
 * Shows the search input screen: a toolbar search field with typed-ahead suggestions above a list
 * of past searches. Every way of starting a search (submitting the query, tapping a suggestion,
 * tapping a history row) calls search(), which hands the keyword to the view model. The collector
 * on viewModel.transitions then saves the keyword to history, puts it back in the field and pushes
 * a SearchResultFragment. The view model's enabled flag ties onCreateView to onStart, so history
 * is loaded once per newly created view.
 */
package app.search.top

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ActivityActionBarHelper
import app.analytics.Screen
import app.binding.FragmentSearchInputBinding
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.suggest.SearchInputViewModel
import app.suggest.SuggestAdapter
import app.suggest.SuggestAdapter2
import search.SearchConfig
import search.result.ui.SearchResultFragment
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger

class SearchInputFragment : Fragment() {
    private val viewModel: SearchInputViewModel by viewModels()

    private var binding: FragmentSearchInputBinding by autoCleared()
    private var searchHistoryAdapter: SuggestAdapter by autoCleared()

    companion object {
        // The keyword is stored even when null, and onCreateView only pre-fills the field when a
        // non-null string is found.
        fun newInstance(searchKeyword: String? = null) = SearchInputFragment()
            .apply {
                arguments = Bundle().apply {
                    putString("search_keyword", searchKeyword)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenViewLogger(Screen.SearchInputScreen).bind(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        FragmentSearchInputBinding.inflate(inflater, container, false).also {
            with(it.searchHistoryList) {
                layoutManager = LinearLayoutManager(context)
            }

            val searchView = it.searchView
            // The lookup returns null when the SearchView holds no view with that id, so the
            // suggestion drop-down is then never set up.
            searchView.findViewById<AutoCompleteTextView>(androidx.appcompat.R.id.search_src_text)?.let { view ->
                view.threshold = 1
                view.setPadding(0, 0, 0, 0)
                val suggestAdapter = SuggestAdapter2(
                    MelrotiaApplication.getInstance().clientContext,
                    object : SuggestAdapter2.SuggestListener {
                        // Picking a suggestion here only fills the field and moves the cursor to
                        // the end; it does not start a search.
                        override fun onSuggestSelected(suggestion: String) {
                            view.setText(suggestion)
                            view.setSelection(view.length())
                        }
                    }
                )
                view.setAdapter(suggestAdapter)
                // A tap on a drop-down row searches at once. Row 2 of a list holding "a", "ab",
                // "abc" sets the text to "abc" and searches for "abc".
                view.setOnItemClickListener { _, _, position, _ ->
                    val item = suggestAdapter.getItem(position)
                    view.setText(item)
                    search(item)
                }

                // Stretch the suggestion drop-down to the full screen width
                searchView.findViewById<View>(view.dropDownAnchor)?.let { anchor ->
                    anchor.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                        if (isAdded) {
                            view.dropDownWidth = searchView.resources.displayMetrics.widthPixels
                        }
                    }
                }
            }

            arguments?.getString("search_keyword")?.let {
                searchView.setQuery(it, false)
            }

            searchView.setOnQueryTextListener(object :
                androidx.appcompat.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning true consumes a non-null submit. False lets the SearchView apply
                    // its own handling.
                    if (query != null) {
                        search(keyword = query)
                        return true
                    } else {
                        return false
                    }
                }

                // Returning false leaves text changes to the SearchView's default behaviour.
                override fun onQueryTextChange(newText: String?): Boolean = false
            })

            searchHistoryAdapter = SuggestAdapter().also { adapter ->
                adapter.onItemClick = { search(keyword = it.keyword) }
                adapter.onItemDelete = { viewModel.deleteSearchHistory(keyword = it.keyword) }
                adapter.onClearHistory = { viewModel.deleteAllSearchHistory() }
            }
            it.searchHistoryList.adapter = searchHistoryAdapter

            binding = it
        }
        // Setting this on each view creation makes the next onStart reload history. For example, a
        // view rebuilt when the user comes back from the back stack loads again, while a plain
        // stop and start of the same view does not.
        viewModel.enabled = true

        ActivityActionBarHelper.setActionBar(requireActivity(), binding.toolbar)

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Drops focus from the search field when the screen leaves the foreground.
        binding.searchView.clearFocus()
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared right after load(), so later onStart calls on the same view skip
        // loading.
        if (viewModel.enabled) {
            viewModel.load()
            viewModel.enabled = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver(
            "SearchInputFragment"
        )

        viewModel.history.observe(viewLifecycleOwner) {
            searchHistoryAdapter.setItems(it)
        }

        viewModel.transitions.collectIn(viewLifecycleOwner) {
            // Navigation runs only from this collector, so all three search entry points record
            // history and push the result screen the same way.
            viewModel.addSearchHistoryAsync(keyword = it)
            binding.searchView.setQuery(it, false)

            TabNavigator.pushFragment(
                activity,
                SearchResultFragment.newInstance(
                    text = it,
                    searchConfig = SearchConfig.getDefault(),
                )
            )
        }

        // Tying the provider to viewLifecycleOwner at RESUMED shows the menu only while the view
        // is resumed and removes it with the view.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Clearing first leaves only this screen's menu items in the action bar.
                    menu.clear()
                    menuInflater.inflate(R.menu.search_input_menu, menu)

                    // Opens the search field expanded rather than as an icon each time the menu is
                    // built.
                    binding.searchView.isIconified = false
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                    R.id.search_input_cancel -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }
                    else -> false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    /**
     * Searches go through the view model; navigation happens in the transitions collector.
     */
    private fun search(keyword: String) {
        viewModel.requestTransitionWithHistory(keyword)
    }
}
