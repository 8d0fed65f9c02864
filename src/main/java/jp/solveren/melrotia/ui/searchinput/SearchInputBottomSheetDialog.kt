/*
 * Shows a bottom-sheet dialog with a search field that offers autocomplete suggestions, plus a
 * Compose area inside the toolbar that renders the view model's items. newInstance stores a
 * request code, an optional keyword and an optional JSON-encoded config as arguments, and onCreate
 * and onCreateView pass these into the view model. Queries that are typed or picked go to the view
 * model through submitQuery. onViewCreated collects each submitted query, lets the view model
 * handle it, posts it as a fragment result under the request code, and then calls onQueryHandled.
 * The dialog closes on the view model's dismiss event or on the close menu item.
 */
package jp.solveren.melrotia.ui.searchinput

import analytics.AnalyticsScreen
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.common.collect.ImmutableList
import common.ActionBarHelper
import common.StyledBottomSheetDialog
import common.viewBinding
import di.ModuleInjector
import extensions.collectWith
import extensions.logScreen
import jp.solveren.melrotia.R
import app.binding.FragmentSearchInputBinding
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.analytics.Screen.SearchInputScreen
import search.SearchConfig
import search.SearchQuery
import theme.NicoboxTheme
import search.result.ui.SearchResultViewModel

class SearchInputBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Scoped to this fragment by viewModels(), so the request code, config and refresh flag
     * survive view recreation along with the fragment.
     */
    private val viewModel: SearchResultViewModel by viewModels()

    private var binding by viewBinding<FragmentSearchInputBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.SearchInputBottomSheetDialog).inject(this)
        // If the argument is missing, setRequestCode is never called.
        arguments?.getString("request_code")?.let(viewModel::setRequestCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding =
            FragmentSearchInputBinding.inflate(inflater, container, false).apply {
                toolbarComposeSearch.apply {
                    // Disposes the composition when the view's lifecycle is destroyed rather than
                    // when the fragment is, so Screen does not outlive the view.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent { Screen() }
                }
                with(searchView) {
                    // The SearchView's inner text field is looked up by id; if it is not found,
                    // the whole autocomplete setup is skipped.
                    val autoComplete: AutoCompleteTextView? =
                        findViewById(R.id.search_src_text)
                    autoComplete?.apply {
                        // A threshold of 1 shows suggestions after the first typed character.
                        setThreshold(1)
                        setPadding(0, 0, 0, 0)
                        val adapter =
                            SearchInputAdapter(
                                MelrotiaApplication.diComponent().coroutineContext(),
                                SuggestionClickListener(this),
                            )
                        setAdapter(adapter)
                        // Choosing a dropdown row fills the text and submits at once, whereas
                        // SuggestionClickListener only fills the text.
                        setOnItemClickListener { _, _, position, _ ->
                            val item = adapter.getItem(position)
                            setText(item)
                            // When the view model holds a config, the query carries it; otherwise
                            // it is built from the keyword alone.
                            submitQuery(viewModel.searchConfig()?.let { SearchQuery(item, it) }
                                ?: SearchQuery.fromKeyword(item))
                        }
                        // Stretch the suggestion dropdown to the full screen width.
                        this@with.findViewById<View>(dropDownAnchor)?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                            if (isAdded) {
                                setDropDownWidth(this@with.resources.displayMetrics.widthPixels)
                            }
                        }
                    }
                    arguments?.let { bundle ->
                        bundle.getString("search_keyword")?.let { setQuery(it, false) }
                        viewModel
                            .apply {
                                // The config is decoded from the JSON that newInstance wrote;
                                // without the key, the view model's config is left as it is.
                                bundle.getString("search_config")
                                    ?.let { Json.decodeFromString<SearchConfig?>(it) }
                                    ?.let { setSearchConfig(it) }
                            }
                    }
                    setOnQueryTextListener(
                        object : SearchView.OnQueryTextListener {
                            override fun onQueryTextSubmit(query: String?): Boolean {
                                // Returning false on a null query leaves handling to the
                                // SearchView.
                                query ?: return false
                                submitQuery(viewModel.searchConfig()?.let { SearchQuery(query, it) }
                                    ?: SearchQuery.fromKeyword(query))
                                return true
                            }

                            override fun onQueryTextChange(newText: String?): Boolean = false
                        },
                    )
                }
            }
        // This has to run after binding is assigned, because it reads binding.searchToolbar.
        ActionBarHelper.setUp(requireActivity(), binding.searchToolbar)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Clears focus from the search field so it does not stay focused while the dialog is
        // paused.
        binding.searchView.clearFocus()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes once and then clears the flag, so later resumes skip the refresh until the
        // flag is set again.
        if (viewModel.needsRefresh()) {
            viewModel.refresh()
            viewModel.setNeedsRefresh(false)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        logScreen(this, "SearchInputBottomSheetDialog")

        viewModel.submittedQueries().collectWith(viewLifecycleOwner) { searchQuery ->
            lifecycleScope.launch {
                viewModel.handleQuery(searchQuery)
                // With no request code, no result is posted, but onQueryHandled is still called.
                viewModel.requestCode()?.let { requestCode ->
                    parentFragmentManager.setFragmentResult(
                        requestCode,
                        Bundle().apply { putParcelable("result_data", searchQuery) },
                    )
                }
                viewModel.onQueryHandled()
            }
        }
        viewModel.dismissEvent().observe(viewLifecycleOwner) { dismiss() }
        // The provider is active only while the view lifecycle is at least RESUMED, and it is
        // removed when the view is destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                    if (menuItem.itemId == R.id.close) {
                        dismiss()
                        true
                    } else {
                        false
                    }

                override fun onCreateMenu(
                    menu: Menu,
                    menuInflater: MenuInflater,
                ) {
                    // Clearing first drops items added by other providers, so only this dialog's
                    // menu is shown.
                    menu.clear()
                    menuInflater.inflate(R.menu.search_input_menu, menu)
                    // Expands the SearchView each time the menu is built.
                    binding.searchView.isIconified = false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        StyledBottomSheetDialog(requireContext())

    private fun submitQuery(searchQuery: SearchQuery) {
        viewModel.submitQuery(searchQuery)
    }

    @Composable
    private fun Screen() {
        // Until the first value arrives, items is null and an empty list is rendered.
        val items by viewModel.items().observeAsState()
        NicoboxTheme {
            SearchInputScreen(
                items = items ?: ImmutableList.of(),
                viewModel = viewModel,
            )
        }
    }

    /**
     * Puts the suggestion into the field and moves the cursor to its end, without submitting.
     */
    private class SuggestionClickListener(
        private val view: AutoCompleteTextView,
    ) : SearchInputAdapter.Listener {
        override fun onSuggestionClicked(suggestion: String) {
            view.setText(suggestion)
            view.setSelection(view.length())
        }
    }

    companion object {
        fun newInstance(
            requestCode: String,
            searchKeyword: String?,
            searchConfig: SearchConfig?,
        ) = SearchInputBottomSheetDialog().apply {
            arguments =
                Bundle().apply {
                    putString("request_code", requestCode)
                    putString("search_keyword", searchKeyword)
                    // search_config is written only when non-null, which matches the null-safe
                    // reads in onCreateView; the keyword may be stored as null.
                    if (searchConfig != null) {
                        putString("search_config", Json.encodeToString(searchConfig))
                    }
                }
        }
    }
}
