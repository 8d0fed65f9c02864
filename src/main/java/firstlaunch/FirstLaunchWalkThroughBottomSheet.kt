/*
 * Shows a first-launch walkthrough as a non-cancelable bottom sheet with a four-page pager and
 * reports how it ended through the fragment result API. newInstance packs the walkthrough info and
 * a request code into the arguments. onCreate moves them into WalkThroughViewModel and clears the
 * arguments, so later steps read only the ViewModel. onCreateView builds the pager adapter from
 * that info and wires its next and skip callbacks either to advance the pager or to send a
 * RequestResult and dismiss. The request code serves as the fragment result key, and the result
 * travels under RESULT_DATA_KEY.
 */
package firstlaunch

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.adapter.ExpandedBottomSheetDialog
import app.analytics.Screen
import app.binding.BottomSheetFirstLaunchWalkThroughBinding
import app.firstlaunch.FirstLaunchWalkThroughInfo
import app.firstlaunch.FirstLaunchWalkThroughStore
import app.styles.attachCrashlyticsObserver
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger

class FirstLaunchWalkThroughBottomSheet : BottomSheetDialogFragment() {
    /**
     * isTransitionButtonClicked is true only when next is pressed on the last page; skipping, or
     * opening without info, gives false.
     */
    data class RequestResult(
        val isTransitionButtonClicked: Boolean,
        val firstLaunchWalkThroughInfo: FirstLaunchWalkThroughInfo?,
    ) : Serializable

    companion object {
        private const val ARGUMENT_KEY_FIRST_LAUNCH_WALK_THROUGH_INFO =
            "first_launch_walk_through_info_key"

        const val ARGUMENT_KEY_REQUEST_CODE = "request_code"
        const val RESULT_DATA_KEY = "result_data"

        /**
         * Used only for the dot indicator, so it must stay equal to the adapter's page count or
         * the dots and the pages drift apart.
         */
        private const val NUMBER_OF_PAGES = 4

        fun newInstance(
            requestCode: String,
            firstLaunchWalkThroughInfo: FirstLaunchWalkThroughInfo,
        ): FirstLaunchWalkThroughBottomSheet {
            val args =
                Bundle().apply {
                    putSerializable(ARGUMENT_KEY_FIRST_LAUNCH_WALK_THROUGH_INFO, firstLaunchWalkThroughInfo)
                    putString(ARGUMENT_KEY_REQUEST_CODE, requestCode)
                }
            return FirstLaunchWalkThroughBottomSheet().also {
                it.arguments = args
            }
        }
    }

    private val viewModel: WalkThroughViewModel by viewModels()
    private var binding: BottomSheetFirstLaunchWalkThroughBinding by autoCleared()
    private var adapter: WalkThroughAdapter by autoCleared()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ExpandedBottomSheetDialog(requireContext()).apply {
            // Back is handled on key up only: it asks a MainContentActivity host to go home and
            // consumes the event even when the host is some other activity.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    (activity as? MainContentActivity)?.goToHomeScreen()
                    true
                } else {
                    false
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.WalkThroughScreen).bind(this)
        arguments?.let { args ->
            args.getString(ARGUMENT_KEY_REQUEST_CODE)?.also { viewModel.requestCode = it }
            val data =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getSerializable(ARGUMENT_KEY_FIRST_LAUNCH_WALK_THROUGH_INFO, FirstLaunchWalkThroughInfo::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    args.getSerializable(ARGUMENT_KEY_FIRST_LAUNCH_WALK_THROUGH_INFO) as? FirstLaunchWalkThroughInfo
                }
            if (data != null) {
                viewModel.firstLaunchWalkThroughInfo = data
            }
            // Clearing the arguments leaves the ViewModel as the only holder of the request code
            // and the info.
            args.clear()
        }
        // This runs on every onCreate, so a recreated sheet marks the walkthrough as shown again.
        FirstLaunchWalkThroughStore(requireContext()).markFirstLaunchWalkThroughShown()

        // Outside taps and default back handling cannot close the sheet; it is closed by the
        // dismiss calls in this class.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BottomSheetFirstLaunchWalkThroughBinding.inflate(LayoutInflater.from(context))
        viewModel.firstLaunchWalkThroughInfo?.let { data ->
            adapter =
                WalkThroughAdapter(data).also {
                    it.listener =
                        object : WalkThroughAdapter.PageListener {
                            override fun onNext() {
                                // On the last page, e.g. currentItem 3 of 4 pages, next ends the
                                // walkthrough with a transition result; earlier pages just advance
                                // by one.
                                val currentItem = binding.viewPager.currentItem
                                if (adapter.isLastPage(currentItem)) {
                                    sendResult(RequestResult(true, viewModel.firstLaunchWalkThroughInfo))
                                    dismiss()
                                } else {
                                    binding.viewPager.setCurrentItem(currentItem + 1)
                                }
                            }

                            override fun onSkip() {
                                sendResult(RequestResult(false, viewModel.firstLaunchWalkThroughInfo))
                                dismiss()
                            }
                        }
                }
            binding.viewPager.adapter = adapter
        } ?: run {
            sendResult(RequestResult(false, viewModel.firstLaunchWalkThroughInfo))
            dismiss()
        }

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("FirstLaunchWalkThroughBottomSheetDialog")
        // Keeps the dot indicator on the page the pager shows, after swipes as well as after next
        // taps.
        binding.viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    binding.dotNavigation.setActivePosition(position)
                }
            },
        )
        binding.dotNavigation.setItemCount(NUMBER_OF_PAGES)
    }

    /**
     * Does nothing when no request code was passed, so the caller then receives no result.
     */
    private fun sendResult(result: RequestResult) {
        viewModel.requestCode?.let {
            val bundle = Bundle()
            bundle.putSerializable(RESULT_DATA_KEY, result)
            parentFragmentManager.setFragmentResult(it, bundle)
        }
    }
}
