/*
 * Shows past-feature playlists in a Compose view hosted inside a view-binding layout. onCreate
 * runs injection, onCreateView inflates the binding and installs the composable Screen,
 * onViewCreated sets up the toolbar, screen logging and error handling, and onStart asks the view
 * model to refresh. Screen observes the view model's state and items LiveData and passes
 * remembered callbacks down; tapping an item opens VelveViaFragment for that item's mylistId. The
 * nested list item wraps a single PlaylistItem for lazy lists.
 */
package jp.solveren.melrotia.ui.pastfeature

import analytics.AnalyticsScreen
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import jp.solveren.melrotia.ui.common.autoCleared
import composeui.Label
import composeui.PastFeatureContent
import composeui.Wrapper
import fragmentutil.logScreen
import fragmentutil.observe
import fragmentutil.screenOf
import injection.ModuleInjector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.databinding.FragmentPastFeatureBinding
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import listitem.ContentType
import listitem.ContentTypes
import listitem.ListItem
import pastfeaturedata.ErrorHandler
import pastfeaturedata.PastFeatureViewModel
import pastfeaturedata.PlaylistItem
import pastfeatureui.PastFeatureItemContent
import pastfeatureui.PastFeatureListContent
import screen.ScreenName
import tracking.ScreenTracker

class PastFeatureFragment : Fragment() {

    /**
     * Assigned only in onCreateView; onViewCreated reads it, so it relies on the fragment calling
     * onCreateView first.
     */
    private var binding: FragmentPastFeatureBinding by autoCleared()

    private val viewModel: PastFeatureViewModel by viewModels()

    private val screenTracker = ScreenTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ModuleInjector(AnalyticsScreen.PastFeature).inject(this)
    }

    /**
     * Reading activity once into a local keeps the null check and the navigation on the same
     * value; a tap while detached does nothing.
     */
    private fun navigateToMylist(mylistId: Long) {
        val activity = activity
        if (activity != null) {
            FragmentNavigator.navigateTo(
                activity,
                VelveViaFragment.newInstance(mylistId)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = FragmentPastFeatureBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // The composition is disposed when the view's lifecycle owner is destroyed, so it does
            // not outlive this fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                Screen()
            }
        }
        // The local binding shadows the property until here; the returned root is read back
        // through the delegate.
        this.binding = binding
        return this.binding.root
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning from the mylist screen or from background reloads the
        // data.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreen(this, "CyveRioListFragment")

        screenTracker.bindView(view)

        val toolbarContainer = binding.clToolbarContainer
        toolbarContainer.setTitle(getString(R.string.past_feature))

        val toolbar = toolbarContainer.toolbar
        toolbar.navigationIcon = ContextCompat.getDrawable(
            requireActivity(),
            R.drawable.all_ic_arrow_back_24
        )
        // The safe call skips tinting when getDrawable returns null.
        toolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.text_white))

        toolbar.setNavigationOnClickListener {
            // Routing through the dispatcher lets registered back callbacks run as they would for
            // a system back press.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        /**
         * Observe error flow for the past feature UI.
         */
        observe(viewModel.errorFlow(), viewLifecycleOwner) { throwable ->
            context?.let { context ->
                ErrorHandler().handle(context, throwable, screenOf(this))
            }
        }
    }

    @Composable
    fun Screen() {
        // Both values are null until their LiveData first emits; a null items list is passed on as
        // null instead of being wrapped.
        val state by viewModel.state().observeAsState()
        val items by viewModel.items().observeAsState()

        // Remembering the lambdas hands the same instances to PastFeatureListContent on each
        // recomposition instead of creating new ones.
        val onClickItem = remember<(PlaylistItem) -> Unit> {
            { item -> navigateToMylist(item.mylistId) }
        }
        val onExpandFalse = remember<() -> Unit> { { viewModel.setExpanded(false) } }
        val onExpandTrue = remember<() -> Unit> { { viewModel.setExpanded(true) } }

        PastFeatureContent {
            PastFeatureListContent(
                state,
                items?.let { Wrapper(it) },
                onClickItem,
                onExpandFalse,
                onExpandTrue
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set at attach time, before onViewCreated binds the view to the tracker.
        screenTracker.setScreenName(ScreenName.PastFeature)
    }

    /**
     * Adapts one PlaylistItem to the ListItem contract, carrying its own click callback.
     */
    class PastFeatureItemConcatItem(
        private val item: PlaylistItem,
        private val onClickItem: (PlaylistItem) -> Unit
    ) : ListItem {
        /**
         * The key is the item id as text, so an id of 42 gives "42".
         */
        override val key: String = "${item.id}"
        override val contentType: ContentType = ContentTypes.PastFeature

        /**
         * The ListItem argument is ignored; the content draws from the item captured in the
         * constructor.
         */
        override val content: @Composable LazyItemScope.(ListItem) -> Unit = { _ ->
            Label("PastFeatureItemConcatItem.Compose")
            PastFeatureItemContent(item, onClickItem)
        }
    }
}
