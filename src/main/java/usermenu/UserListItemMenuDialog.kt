/*
 * Shows a bottom sheet menu for one user list item and returns the chosen action as a fragment
 * result. newInstance packs a request code and a Request into the arguments. onCreate moves them
 * into MenuViewModel and clears the arguments, so later steps read from the view model. Each menu
 * click wraps the user id and name in an Action, posts it under the request code and dismisses the
 * sheet.
 */
package usermenu

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.BottomSheetUserListItemMenuBinding
import app.styles.attachCrashlyticsObserver
import app.ui.util.notPressTwice
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.autoCleared
import kotlinx.parcelize.Parcelize

class UserListItemMenuDialog : BottomSheetDialogFragment() {

    companion object Factory {
        fun newInstance(
            requestCode: String,
            requestData: Request
        ) = UserListItemMenuDialog().apply {
            arguments = Bundle().apply {
                // These keys must match the ones onCreate reads back.
                putString("request_code", requestCode)
                putParcelable("request_data", requestData)
            }
        }
    }

    private var binding: BottomSheetUserListItemMenuBinding by autoCleared(this)

    /**
     * Scoped to this fragment, so the request survives configuration changes even though the
     * arguments are cleared.
     */
    private val viewModel: MenuViewModel by viewModels()

    private fun onShowUserMediaListClick(view: View) {
        view.notPressTwice()
        // With no request in the view model, the click sends nothing and the sheet stays open.
        viewModel.request?.run {
            sendResult(Action.ShowUserMediaList(userId, userName))
        }
    }

    private fun onShowCyveRioListClick(view: View) {
        view.notPressTwice()
        viewModel.request?.run {
            sendResult(Action.ShowCyveRioList(userId, userName))
        }
    }

    private fun bindClickListeners() {
        binding.showUserMediaList.setOnClickListener(::onShowUserMediaListClick)
        binding.showCyveRioList.setOnClickListener(::onShowCyveRioListClick)
    }

    private fun bindUserName() {
        viewModel.request?.run {
            binding.userName.text = userName
        }
    }

    private fun sendResult(action: Action) {
        // Without a request code no result is posted, but the sheet is still dismissed.
        viewModel.requestCode?.let {
            val data = Bundle().apply {
                putParcelable("result_data", action)
            }
            // UserListItemMenuLauncher listens for this key and reads the Action from
            // "result_data".
            parentFragmentManager.setFragmentResult(it, data)
        }
        dismiss()
    }

    override fun getTheme(): Int = R.style.rounded_corner_bottom_sheet_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Empty or missing arguments leave the view model's current values untouched.
        arguments?.run {
            getString("request_code")?.let {
                viewModel.requestCode = it
            }
            // API 33 and later use the typed getParcelable. Older versions use the deprecated call
            // with a safe cast, which yields null on a wrong type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable("request_data", Request::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable<Parcelable>("request_data") as? Request
            }?.let {
                viewModel.request = it
            }
            clear()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = BottomSheetUserListItemMenuBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        attachCrashlyticsObserver("UserListItemMenuBottomSheetDialog")

        // onCreate has already filled the view model, so the user name is available here.
        bindClickListeners()
        bindUserName()
    }

    @Parcelize
    data class Request(
        val userId: Long,
        val userName: String
    ) : Parcelable

    sealed class Action : Parcelable {
        @Parcelize
        data class ShowUserMediaList(
            val userId: Long,
            val userName: String
        ) : Action()

        @Parcelize
        data class ShowCyveRioList(
            val userId: Long,
            val userName: String
        ) : Action()
    }
}
