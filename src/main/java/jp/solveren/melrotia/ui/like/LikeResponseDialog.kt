/*
 * Shows a dialog about the owner behind a like, built from a serialized LikeResponseViewInfo that
 * newInstance stores in the fragment arguments and onCreateDialog reads back. The dialog fills in
 * the owner's name, subtitle and icon, and wires taps that open the owner page and close the
 * dialog. For a user owner who is not the signed-in user, it also shows a like button. The
 * button's first state comes from LikeRepository, and later changes come from the view model's
 * likeResult flow. onResume sends a tracking event each time the dialog resumes.
 */
package jp.solveren.melrotia.ui.like

import account.CurrentUserLoader
import analytics.AnalyticsScreen
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import jp.solveren.melrotia.ui.common.autoCleared
import dialog.ThemedAlertDialogBuilder
import error.ErrorHandler
import fragment.errorSource
import injection.InjectionHelper
import jp.solveren.melrotia.R
import app.binding.DialogLikeResponseBinding
import jp.solveren.melrotia.ui.UserNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import likes.LikeRepository
import likes.LikeRequest
import search.result.ui.SearchResultViewModel
import lorritro.LikeResponseViewInfo
import owner.LikeOwner
import tracking.LikeTracker
import tracking.LikeTrackerEvent
import app.imageloader.ImageLoader
import util.VibrationHelper
import view.bindClick

class LikeResponseDialog : DialogFragment() {

    companion object {
        private const val ARG_LIKE_RESPONSE_VIEW_INFO = "like_response_view_info"

        /**
         * The info goes into the arguments bundle rather than a constructor, so it is still there
         * when the system recreates the fragment.
         */
        fun newInstance(likeResponseViewInfo: LikeResponseViewInfo): LikeResponseDialog {
            return LikeResponseDialog().apply {
                arguments = bundleOf(ARG_LIKE_RESPONSE_VIEW_INFO to likeResponseViewInfo)
            }
        }
    }

    private var binding: DialogLikeResponseBinding by autoCleared()
    private val tracker = LikeTracker()
    /**
     * The view model is created directly as a field, so each dialog instance gets its own, and
     * only this dialog collects its likeResult.
     */
    private val viewModel = SearchResultViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectionHelper(AnalyticsScreen.module.injector).inject(this)
    }

    override fun onResume() {
        super.onResume()

        // The event is only sent while the fragment has a context, and it is sent on every resume,
        // not once per dialog.
        if (context != null) {
            tracker.track(LikeTrackerEvent.LIKE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        binding = DialogLikeResponseBinding.inflate(requireActivity().layoutInflater)

        // If the arguments or the info are missing, the dialog still opens, showing the layout
        // with nothing filled in.
        arguments?.let { bundle ->
            val likeResponseViewInfo: LikeResponseViewInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(ARG_LIKE_RESPONSE_VIEW_INFO, LikeResponseViewInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable(ARG_LIKE_RESPONSE_VIEW_INFO) as? LikeResponseViewInfo
            }
            // All content depends on ownerName: when it is null, no subtitle, icon, click handler
            // or like button is set up.
            likeResponseViewInfo?.let { info ->
                info.ownerName?.let { ownerName ->
                    binding.dialogLikeOwnerName.text = ownerName

                    info.subtitle?.let { subtitle ->
                        binding.likedCount.visibility = View.VISIBLE
                        binding.likedCount.text = subtitle
                    }

                    info.ownerIconUrl?.let { url ->
                        binding.dialogLikeOwnerIcon.visibility = View.VISIBLE
                        ImageLoader.load(
                            context, url, binding.dialogLikeOwnerIcon,
                            placeholder = ContextCompat.getDrawable(context, R.drawable.ic_person_placeholder),
                        )
                    }

                    info.owner?.let { owner ->
                        binding.dialogLikeOwnerIcon.bindClick {
                            val activity = this.activity
                            // The tap only acts while the icon is visible, and this code makes it
                            // visible only when an icon URL was given.
                            if (activity != null && binding.dialogLikeOwnerIcon.visibility == View.VISIBLE) {
                                UserNavigator.openOwnerPage(activity, owner)
                                dismiss()
                            }
                        }

                        binding.dialogLikeOwnerName.bindClick {
                            val activity = this.activity
                            if (activity != null) {
                                UserNavigator.openOwnerPage(activity, owner)
                                dismiss()
                            }
                        }

                        if (owner is LikeOwner.User) {
                            val userId = owner.userId.toLong()
                            val currentUser = CurrentUserLoader(context).load()
                            // The like button is only offered for owners other than the signed-in user.
                            if (currentUser == null || currentUser.userId == null || userId != currentUser.userId.toLong()) {
                                // A missing signed-in user or user id counts as a different user,
                                // so the button frame is shown.
                                binding.buttonFrame.visibility = View.VISIBLE

                                // Without an icon URL, the like request is sent with an empty icon
                                // string.
                                val iconUrl = info.ownerIconUrl ?: ""
                                // Main.immediate starts this block at once when already on the
                                // main thread. Both buttons keep their layout visibility until
                                // isLiked returns.
                                lifecycleScope.launch(Dispatchers.Main.immediate) {
                                    val liked = LikeRepository.instance.isLiked(userId)
                                    val likeButton = binding.likeButton
                                    // Collection runs in its own coroutine so that the click
                                    // binding and the button states below do not wait on collect.
                                    lifecycleScope.launch {
                                        // A successful like swaps the like button for the liked
                                        // button. A failure goes to ErrorHandler with this dialog
                                        // as the error source.
                                        viewModel.likeResult.collect { result ->
                                            result.onSuccess {
                                                likeButton.visibility = View.GONE
                                                binding.likedButton.visibility = View.VISIBLE
                                            }.onFailure { error ->
                                                ErrorHandler().handle(requireActivity(), error, errorSource(this@LikeResponseDialog))
                                            }
                                        }
                                    }
                                    // Each tap vibrates and sends a new like request. The outcome
                                    // arrives only through the likeResult collector above.
                                    likeButton.bindClick {
                                        VibrationHelper.vibrate(context)
                                        viewModel.like(LikeRequest(userId = userId, nickname = ownerName, iconUrl = iconUrl))
                                    }
                                    // For example, liked = true hides the like button and shows
                                    // the liked button, and liked = false does the reverse.
                                    likeButton.isVisible = !liked
                                    binding.likedButton.isVisible = liked
                                }
                            }
                        }
                    }
                }
            }
        }

        return ThemedAlertDialogBuilder(context, R.style.ThemeOverlay_App_MaterialAlertDialog_BigButton)
            .setView(binding.root)
            .setCancelable(true)
            .create().apply {
                // The window background is made transparent so that only the inflated layout's own
                // background shows around the content.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
    }
}
