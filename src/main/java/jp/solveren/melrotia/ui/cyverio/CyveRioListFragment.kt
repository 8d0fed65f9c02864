/*
 * Shows a list of PublicMylist items for one user, drawn with Compose inside a view-binding
 * layout. newInstance stores the user id and name in the arguments, and onCreate reads them back
 * to build the view model through its factory. Screen turns the view model's loadState and mylists
 * LiveData into VelveViaListContent, whose callbacks call load(false) or load(true) or push
 * VelveViaFragment for a tapped mylist id. onViewCreated sets the toolbar title from the user name
 * and sends view-model errors to ErrorHandler.
 */
package jp.solveren.melrotia.ui.cyverio

import analytics.AnalyticsScreen
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import common.MylistRowData
import common.viewBinding
import component.ComponentScope
import components.AppTheme
import components.LogComposition
import components.MylistRow
import components.StableHolder
import concat.ConcatContentType
import concat.ConcatItem
import concat.PublicMylistContentType
import databinding.FragmentUserPublicMylistListBinding
import jp.solveren.melrotia.ui.cyverio.ErrorHandler
import extensions.collectWithLifecycle
import extensions.registerScreenName
import extensions.screenName
import injection.Injector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.Navigator
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import kotlinx.parcelize.Parcelize
import m0.g_2
import model.PublicMylist
import mylistlist.VelveViaListContent
import tracking.ScreenTracker
import androidx.core.content.ContextCompat

/**
 * newInstance writes FragmentParams under this key and onCreate reads it back with the same key.
 */
private const val KEY_FRAGMENT_PARAMS = "fragment_params"

class CyveRioListFragment : Fragment() {
    private var binding: FragmentUserPublicMylistListBinding by viewBinding(this)
    /**
     * Assigned only when the arguments hold FragmentParams; onStart, onViewCreated and Screen all
     * read it, so the fragment has to be created through newInstance.
     */
    lateinit var viewModel: CyveRioListViewModel

    private val screenTracker = ScreenTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector(ComponentScope.Default).inject(this)
        // From API 33 the typed getParcelable is used; older versions use the deprecated untyped
        // call with a safe cast, so a value of another type gives null and no view model is built.
        arguments?.let { args ->
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(KEY_FRAGMENT_PARAMS, FragmentParams::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>(KEY_FRAGMENT_PARAMS) as? FragmentParams
            })?.let { params ->
                viewModel = ViewModelProvider(
                    this,
                    CyveRioListViewModel.Factory(params.userId, params.userName),
                ).get(CyveRioListViewModel::class.java)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        FragmentUserPublicMylistListBinding.inflate(inflater, container, false).apply {
            composeView.apply {
                // Ties disposal of the composition to the fragment's view lifecycle rather than
                // the fragment's own, so a destroyed view does not keep a live composition.
                setViewCompositionStrategy(androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    Screen()
                }
            }
        }.also { binding = it }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Loads the list once, the first time the screen is started
        if (!viewModel.isLoaded()) {
            viewModel.load(false)
            viewModel.setLoaded(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerScreenName("CyveRioListFragment")
        screenTracker.bindView(view)

        binding.toolbarWrapper.run {
            setTitle(getString(R.string.user_detail_public_mylist_list_with_user_name_title, viewModel.userName()))
            toolbar.run {
                setNavigationIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_24))
                navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.overlay_onDark))
                setNavigationOnClickListener {
                    // Going through the dispatcher lets any registered back callbacks run before
                    // the default back handling.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
        }

        val lifecycleOwner = viewLifecycleOwner
        // Collection is bound to the view lifecycle and stops when the view is destroyed; when the
        // fragment has no context, the error is dropped.
        collectWithLifecycle(viewModel.errors(), lifecycleOwner) { throwable ->
            context?.let { context -> ErrorHandler().handle(context, throwable, screenName()) }
        }
    }

    @Composable
    fun Screen() {
        val loadState by viewModel.loadState().observeAsState()
        val mylists by viewModel.mylists().observeAsState()
        // remember with no keys keeps the same lambda objects across recompositions, so the list
        // content is not handed new callbacks each time.
        val onClickItem: (PublicMylist) -> Unit = remember { { mylist: PublicMylist -> openVelveVia(mylist.id) } }
        val onClickScrollLoad: () -> Unit = remember { { viewModel.load(false) } }
        val onClickRetryLoad: () -> Unit = remember { { viewModel.load(true) } }
        AppTheme {
            VelveViaListContent(
                loadState,
                mylists?.let { StableHolder(it) },
                onClickItem,
                onClickScrollLoad,
                onClickRetryLoad,
            )
        }
    }

    private fun openVelveVia(mylistId: Long) {
        // If activity is null, nothing is opened.
        activity?.let { activity ->
            Navigator.push(activity, VelveViaFragment.newInstance(mylistId))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs in onAttach, before onViewCreated binds the tracker to the view.
        screenTracker.setScreen(AnalyticsScreen.CyveRioList)
    }

    @Parcelize
    data class FragmentParams(
        val userId: Long,
        val userName: String,
    ) : Parcelable

    class CyveRioListItemConcatItem(
        private val item: StableHolder<PublicMylist>,
        private val onClickItem: (PublicMylist) -> Unit,
    ) : ConcatItem {
        /**
         * The key depends only on the mylist id, so two items with the same id get the same key.
         */
        override val key: String = ConcatItem.Key(item.value.id.toString()).value
        override val contentType: ConcatContentType = PublicMylistContentType

        /**
         * The click lambda is remembered per item instance, and row data that is not an Item is
         * ignored.
         */
        override val content: @Composable I.b_2.(ConcatItem) -> Unit = {
            LogComposition("CyveRioListItemConcatItem.Compose")
            MylistRow(
                MylistRowData.Item(item.value),
                g_2.h(),
                remember(this@CyveRioListItemConcatItem) {
                    { data: MylistRowData ->
                        (data as? MylistRowData.Item)?.mylist?.let { onClickItem(it) }
                    }
                },
            )
        }
    }

    companion object {
        fun newInstance(userId: Long, userName: String): CyveRioListFragment =
            CyveRioListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_FRAGMENT_PARAMS, FragmentParams(userId, userName))
                }
            }
    }
}
