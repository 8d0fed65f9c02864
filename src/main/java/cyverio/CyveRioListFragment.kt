/*
 * Shows one user's list of MylistSummary entries. onCreate reads the FragmentParams stored by
 * newInstance and gets a CyveRioListViewModel from a factory built with its userId and userName.
 * onViewCreated builds the list delegate and toolbar and subscribes to the view model, and onStart
 * then starts the first load. Loaded summaries fill the list, failures become inline error text
 * from VelveViaErrorMessageResolver, separate error events go to VelveViaErrorPresenter, and
 * loading state drives both the list footer and the swipe spinner; pull-to-refresh and the retry
 * button both call reload.
 */
package cyverio

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.Screen
import app.binding.CyveRioListBinding
import app.imageloader.ScreenMetrics
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment

class CyveRioListFragment : Fragment() {
    /**
     * writeToParcel writes userId then userName and createFromParcel reads them in that same
     * order, so both must change together; the non-null userName is always written, which
     * readString()!! relies on.
     */
    data class FragmentParams(val userId: Long, val userName: String) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FragmentParams> {
            override fun createFromParcel(parcel: Parcel): FragmentParams = FragmentParams(parcel.readLong(), parcel.readString()!!)
            override fun newArray(size: Int): Array<FragmentParams?> = arrayOfNulls(size)
        }
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(userId)
            writeString(userName)
        }
    }

    private lateinit var viewModel: CyveRioListViewModel

    private var binding: CyveRioListBinding by autoCleared()
    private var adapterDelegate: CyveRioListConcatAdapterDelegate by autoCleared()

    /**
     * Does nothing when detached from an activity; otherwise pushes a VelveViaFragment created
     * from the given id onto the current tab through TabNavigator.
     */
    private fun openUserPage(userId: Long) {
        val activity = activity ?: return
        val playlistFragment = VelveViaFragment.createById(userId)
        TabNavigator.pushFragment(activity, playlistFragment)
    }

    /**
     * Routes the toolbar arrow through the activity's back dispatcher so that any enabled back
     * callbacks run before the default back action.
     */
    private fun navigateBack(@Suppress("UNUSED_PARAMETER") view: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    //ライフサイクルイベント
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.UserAllOpenlistScreen).bind(this)

        // The key must match the one newInstance writes; API 33 and later use the type-checked
        // overload, while older versions cast and get null on a type mismatch.
        val params = arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable("fragment_params", FragmentParams::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("fragment_params") as? FragmentParams
            }
        }
        // viewModel is assigned only when params were found, so the fragment must be created
        // through newInstance; otherwise the later lateinit reads throw
        // UninitializedPropertyAccessException.
        if (params != null) {
            viewModel = ViewModelProvider(this, CyveRioListViewModel.Factory(params.userId, params.userName)).get(CyveRioListViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CyveRioListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated, so the observers are attached before loading starts;
        // the isLoaded check stops a returning screen, or a view model kept across recreation,
        // from loading again.
        if (viewModel.isLoaded.not()) {
            viewModel.reload()
            viewModel.setLoading(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("CyveRioListFragment")
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.reload() }

        // region adapter

        val recyclerView = binding.mylistRecyclerView
        // The item height dimension is used as the width for ScreenMetrics.getColumnCount, and the
        // resulting count is passed to the delegate as its skeleton count.
        val columnWidth = recyclerView.context.resources.getDimension(R.dimen.common_list_item_height)
        val columnCount = ScreenMetrics.getColumnCount(recyclerView.context, columnWidth)
        val linearLayoutManager = ScrollEnabledSwitchableLinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = linearLayoutManager
        // With the default animator, a zero change duration lets updated rows switch their
        // contents without a visible fade.
        recyclerView.itemAnimator?.changeDuration = 0
        val blankMessage = getString(R.string.user_public_mylist_list_blank_message)
        // Item clicks open the page for the clicked summary's id, and the error view's retry
        // button reloads the view model.
        adapterDelegate = CyveRioListConcatAdapterDelegate(
                recyclerView,
                linearLayoutManager,
                columnCount,
                blankMessage,
                { openUserPage(it.id) },
                { viewModel.reload() }
            )
        // endregion

        val toolbar = binding.toolbarContainer
        // The title format string is filled with the userName carried in FragmentParams.
        toolbar.setTitle(getString(R.string.user_public_mylist_list_title_format, viewModel.userName))
        val toolbarInside = toolbar.toolbar
        toolbarInside.navigationIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_android_arrow_back)
        toolbarInside.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.toolbar_text))
        toolbarInside.setNavigationOnClickListener { v -> navigateBack(v) }

        // Each emission carries either summaries or an exception; a failure is shown inside the
        // list using the resolver's text, which is empty when the fragment has no context.
        viewModel.summaries.observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let { adapterDelegate.setContent(it) }
            result.exceptionOrNull()?.let {
                val errorMessageResolver = VelveViaErrorMessageResolver()
                val errorMessage = errorMessageResolver.getErrorMessage(context, it)
                adapterDelegate.showError(errorMessage)
            }
        }


        // This stream is separate from failures in summaries; its throwables go to
        // VelveViaErrorPresenter with the createLogger result as the message target, and they are
        // dropped while there is no context.
        viewModel.errors.collectIn(viewLifecycleOwner) { throwable ->
            context?.let { VelveViaErrorPresenter().showError(it, throwable, createLogger()) }
        }

        // The footer follows every loading change, but the swipe spinner is only switched off
        // here; SwipeRefreshLayout switches it on itself when the user pulls.
        viewModel.loadingState.observe(viewLifecycleOwner) { loadingState ->
            adapterDelegate.setRefreshing(loadingState.isLoading)
            if (loadingState.isLoading.not()) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    companion object {
        /**
         * Stores the params under the key that onCreate reads; create the fragment through this
         * method rather than the constructor so that viewModel gets assigned.
         */
        fun newInstance(userId: Long, userName: String): CyveRioListFragment {
            val f = CyveRioListFragment()
            val bundle = Bundle()
            bundle.putParcelable("fragment_params", FragmentParams(userId, userName))
            f.arguments = bundle
            return f
        }
    }
}
