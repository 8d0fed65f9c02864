/*
 * Shows a dialog thanking the user for a like, filled from a LikeResponseViewInfo passed through
 * the fragment arguments. onCreateDialog reads that info, fills the owner name, message and icon,
 * and wires taps on the name or icon to open the owner's page and close the dialog. When the owner
 * is a user other than the logged-in one, it asks FollowingUserRepository whether they are already
 * followed, then shows either a follow or an unfollow button. It hands follow taps to
 * FollowingUserDelegate and swaps the buttons or shows an error as results arrive. onCreate binds
 * a screen-view logger, and onStart tracks a LIKE event.
 */
package lorritro

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import app.analytics.Screen
import app.binding.DialogLikeResponseBinding
import app.dialog.MelrotiaAlertDialogBuilder
import app.follow.FollowErrorPresenter
import util.VibrationHelper
import app.imageloader.ImageLoader
import app.premiumuser.LoginUserPreferences
import app.styles.createLogger
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import app.ui.util.setSafeClickListener
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import player.PlaybackOwner
import followinguser.FollowingUser
import followinguser.FollowingUserDelegate
import followinguser.FollowingUserRepository
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.OwnerRouter
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LikeResponseDialog : DialogFragment() {

    companion object Factory {
        private const val KEY_LIKE_RESPONSE_VIEW_INFO = "like_response_view_info"

        /**
         * The view info goes into the arguments Bundle so that onCreateDialog can read it back,
         * including when the fragment is recreated from saved state.
         */
        fun newInstance(likeResponseViewInfo: LikeResponseViewInfo): LikeResponseDialog {
            val args = Bundle()
            args.putSerializable(KEY_LIKE_RESPONSE_VIEW_INFO, likeResponseViewInfo)
            val fragment = LikeResponseDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var binding by autoCleared<DialogLikeResponseBinding>()

    private val viewModel = FollowingUserDelegate()

    private val eventLogger = ActionEventTrackerProvider()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The binding is inflated here rather than in onCreateView because the dialog's builder
        // takes binding.root as its content view.
        binding = DialogLikeResponseBinding.inflate(requireActivity().layoutInflater)
        arguments?.let { args ->
            val viewInfo = if (Build.VERSION.SDK_INT >= 33) {
                // API 33 and up use the typed lookup; older versions use the untyped call with a
                // safe cast. In both cases a missing or mismatched value gives null, and the
                // layout is left unfilled.
                args.getSerializable(KEY_LIKE_RESPONSE_VIEW_INFO, LikeResponseViewInfo::class.java)
            } else {
                args.getSerializable(KEY_LIKE_RESPONSE_VIEW_INFO) as? LikeResponseViewInfo
            }
            // Every field is set up inside the ownerName check, so when ownerName is null the
            // message, icon, click handlers and follow button are all skipped, even if the other
            // fields are present.
            viewInfo?.let { info ->
                info.ownerName?.let { ownerName ->
                    binding.ownerName.text = ownerName
                    info.thanksMessage?.let {
                        binding.thanksMessage.visibility = View.VISIBLE
                        binding.thanksMessage.text = it
                    }
                    info.ownerIconUrl?.let { url ->
                        binding.ownerIcon.visibility = View.VISIBLE
                        ImageLoader.loadUrlWithPlaceholder(
                            context,
                            url,
                            binding.ownerIcon,
                            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.thumbnail_empty_playlist),
                        )
                    }
                    info.ownerIdentifier?.let { ownerIdentifier ->
                        binding.ownerIcon.setSafeClickListener {
                            activity?.let {
                                // The icon is only made visible when ownerIconUrl is non-null, so
                                // with no icon URL a tap on the icon does nothing, while a tap on
                                // the name still navigates.
                                if (binding.ownerIcon.visibility == View.VISIBLE) {
                                    OwnerRouter.navigateToOwner(it, ownerIdentifier)
                                    dismiss()
                                }
                            }
                        }
                        binding.ownerName.setSafeClickListener {
                            activity?.let {
                                OwnerRouter.navigateToOwner(it, ownerIdentifier)
                                dismiss()
                            }
                        }
                        if (ownerIdentifier is PlaybackOwner.User) {
                            val ownerId: Long = ownerIdentifier.userId.toLong()
                            val userId = LoginUserPreferences(context).userInfo?.userId
                            // A null userId, meaning nobody is logged in, makes this false, so the
                            // follow button is still offered. For example, ownerId 42 with a
                            // logged-in userId of 42 hides it.
                            val isRegisteredUser: Boolean = userId != null && ownerId == userId.toLong()
                            // The follow button is only offered for owners other than the logged-in user
                            if (!isRegisteredUser) {
                                binding.likeButtonContainer.visibility = View.VISIBLE

                                // With no icon URL, the FollowingUser is built with an empty
                                // string.
                                val iconUrl = info.ownerIconUrl.orEmpty()
                                // Main.immediate runs the launch at once when already on the main
                                // thread, so the views are touched on the UI thread.
                                lifecycleScope.launch(Dispatchers.Main.immediate) {
                                    val isFollowing = FollowingUserRepository.getInstance().isFollowing(ownerId)
                                    val followButton = binding.followButton

                                    // Collecting in a separate child coroutine keeps the
                                    // suspending collect from blocking the click-listener setup
                                    // and the visibility update below it.
                                    lifecycleScope.launch {
                                        viewModel.followResultsFlow.collect { result ->
                                            result.onSuccess { userId ->
                                                followButton.visibility = View.GONE
                                                binding.unfollowButton.visibility = View.VISIBLE
                                            }

                                            result.onFailure { error ->
                                                FollowErrorPresenter().showFollowError(
                                                    requireActivity(),
                                                    error,
                                                    createLogger(),
                                                )
                                            }
                                        }
                                    }

                                    // Each tap gives a 30 ms vibration before the follow request.
                                    followButton.setSafeClickListener {
                                        VibrationHelper.vibrate(context, 30L)
                                        viewModel.follow(FollowingUser(ownerId, ownerName, iconUrl))
                                    }
                                    // This runs only after isFollowing has returned, so the button
                                    // state reflects the repository's answer for ownerId.
                                    followButton.visibility = if (isFollowing) View.GONE else View.VISIBLE
                                    binding.unfollowButton.visibility = if (isFollowing) View.VISIBLE else View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }

        return MelrotiaAlertDialogBuilder(context, R.style.rounded_corner_alert_dialog_style)
            .setView(binding.root)
            .setCancelable(true)
            .create().apply {
                // The transparent window background keeps the default dialog background from
                // drawing behind the rounded-corner style.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.LikeMessageScreen).bindDialog(this)
    }

    override fun onStart() {
        super.onStart()
        // If the fragment is no longer attached to a context, the LIKE event is not tracked.
        context ?: return
        eventLogger.track(ActionEvent.LIKE)
    }
}
