/*
 * Hosts a two-tab pager of muted owner lists and brings back the last selected tab when the view
 * is recreated. onCreateView wires the adapter, the tab mediator and the toolbar. onViewCreated
 * then waits for the tab layout's first layout pass and asks the view model to emit the stored
 * position. The collector scrolls the tabs and pager to that position and records later page
 * selections back into the view model. onDestroyView drops every view-bound reference.
 */
package app.mute2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.adapter.ActivityActionBarHelper
import app.binding.CommonSettingToolbarBinding
import app.binding.FragmentMutedOwnerListRootBinding
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import com.google.android.material.tabs.TabLayoutMediator
import jp.solveren.melrotia.R

class MutedOwnerListRootFragment : Fragment() {

    private val viewModel: MutedOwnerListRootViewModel by viewModels()
    private var binding: FragmentMutedOwnerListRootBinding? = null
    /**
     * Throws if read before onCreateView sets the binding or after onDestroyView clears it.
     */
    private val requireBinding get() = binding!!
    private var pagerAdapter: MutedOwnerPagerAdapter? = null
    private val requireAdapter get() = pagerAdapter!!
    private var toolbarBinding: CommonSettingToolbarBinding? = null
    private val requireToolbarBinding get() = toolbarBinding!!
    private var tabMediator: TabLayoutMediator? = null

    @Suppress("RedundantNullableReturnType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        FragmentMutedOwnerListRootBinding.inflate(inflater).apply {
            // The adapter is tied to the view lifecycle, not the fragment's, so its pages are torn
            // down with the view.
            val pagerAdapter = MutedOwnerPagerAdapter(
                childFragmentManager,
                viewLifecycleOwner.lifecycle,
            )
            this@MutedOwnerListRootFragment.pagerAdapter = pagerAdapter
            mutedOwnerListViewPager.apply {
                adapter = pagerAdapter
                offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            }
            tabMediator = TabLayoutMediator(
                mutedOwnerListTabLayout,
                mutedOwnerListViewPager,
            ) { tab, position ->
                tab.text = requireAdapter.getTabTitle(position, context)
            }.apply { attach() }
            binding = this
            // The toolbar views are found inside this fragment's own root layout.
            CommonSettingToolbarBinding.bind(requireBinding.root).apply {
                bottomBorder.visibility = View.GONE
                toolbarBinding = this
            }
            // This runs in onCreateView, so getActionBar in onViewCreated finds this toolbar.
            ActivityActionBarHelper.setActionBar(
                requireActivity(),
                requireToolbarBinding.toolbar,
            )
        }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pagerAdapter = null
        // The mediator is detached and the adapter cleared while the binding is still set, because
        // the pager is reached through it.
        tabMediator?.detach()
        tabMediator = null
        binding?.mutedOwnerListViewPager?.adapter = null
        binding = null
        toolbarBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("MutedOwnerListRootFragment")

        ActivityActionBarHelper.getActionBar(requireActivity())?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        requireToolbarBinding.toolbarText.text =
            getString(R.string.muted_owner_list_toolbar_title)

        // The collector is set up before the layout listener below, so it is in place by the time
        // the view model emits.
        viewModel.positions.collectIn(viewLifecycleOwner) { position ->
            requireBinding.mutedOwnerListTabLayout.let {
                // A scroll offset of 0f with true moves the tab indicator fully onto the tab and
                // updates the selected tab.
                it.setScrollPosition(position, 0f, true)
            }
            requireBinding.mutedOwnerListViewPager.let { pager ->
                pager.setCurrentItem(position)
                // Each later swipe or tab tap stores the page, so the view model can restore it
                // when the view is next recreated.
                pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        viewModel.currentPosition = position
                    }
                })
            }
        }

        requireBinding.mutedOwnerListTabLayout.let {
            it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so the position is requested
                    // only once per view.
                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    viewModel.onGlobalLayoutEvent()
                }
            })
        }
    }

    companion object {
        fun newInstance(): MutedOwnerListRootFragment {
            return MutedOwnerListRootFragment()
        }
    }
}
