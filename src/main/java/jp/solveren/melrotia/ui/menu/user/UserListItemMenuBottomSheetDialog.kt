/*
 * Shows a bottom sheet menu for one user and reports the chosen action back through the Fragment
 * Result API. newInstance packs a request code and a Request into the arguments, and onCreate
 * moves them into the ViewModel. From there onViewCreated shows the user name and wires the two
 * buttons. Each button builds a RequestResult from the stored request, and sendResult posts it to
 * the parent FragmentManager under the request code, then dismisses the sheet.
 */
package jp.solveren.melrotia.ui.menu.user

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import bindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.BottomSheetUserListItemMenuBinding
import kotlinx.parcelize.Parcelize
import screenlog.ScreenLogger
import viewclick.ViewClickBinder

class UserListItemMenuBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * The caller's requestCode becomes the fragment-result key, so the caller must listen on
         * this dialog's parent FragmentManager under that same string.
         */
        fun newInstance(requestCode: String, requestData: Request): UserListItemMenuBottomSheetDialog =
            UserListItemMenuBottomSheetDialog()
                .also {
                    it.arguments = Bundle().apply {
                        putString("request_code", requestCode)
                        putParcelable("request_data", requestData)
                    }
                }
    }

    val viewModel: UserListItemMenuViewModel by viewModels()

    var binding: BottomSheetUserListItemMenuBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: return

        // Each value is assigned only when present, so a missing entry leaves the ViewModel's
        // earlier value in place.
        args.getString("request_code")?.let { viewModel.requestCode = it }
        // The typed getParcelable overload is only available from API 33.
        val request = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable("request_data", Request::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<Parcelable>("request_data") as? Request
        }
        request?.let { viewModel.request = it }
        // Arguments are emptied once copied. On recreation the lookups above return null and the
        // values already held by the ViewModel are kept.
        args.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BottomSheetUserListItemMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ScreenLogger.logScreen(this, "UserListItemMenuBottomSheetDialog")
        bindClickListeners()
        showUserName()
    }

    override fun getTheme(): Int = 2132018422

    private fun bindClickListeners() {
        binding.showUserMediaListButton.setOnClickListener(::onMediaListClicked)
        binding.showCyveRioListButton.setOnClickListener(::onMylistClicked)
    }

    private fun showUserName() {
        viewModel.request?.let {
            binding.userNameText.text = it.userName
        }
    }

    private fun onMediaListClicked(view: View) {
        ViewClickBinder.handleClick(view)
        // With no request stored, the click does nothing and the sheet stays open.
        val request = viewModel.request ?: return
        sendResult(RequestResult.ShowUserMediaList(request.userId, request.userName))
    }

    private fun onMylistClicked(view: View) {
        ViewClickBinder.handleClick(view)
        val request = viewModel.request ?: return
        sendResult(RequestResult.ShowCyveRioList(request.userId, request.userName))
    }

    fun sendResult(requestResult: RequestResult) {
        // If no request code was set, no result is posted, but the sheet is still dismissed below.
        viewModel.requestCode?.let {
            val result = Bundle().apply {
                putParcelable("result_data", requestResult)
            }
            parentFragmentManager.setFragmentResult(it, result)
        }
        // Dismissing with state loss allowed lets a click that lands after state is saved still
        // close the sheet.
        dismissAllowingStateLoss()
    }

    @Parcelize
    data class Request(
        val userId: Long,
        val userName: String,
    ) : Parcelable

    /**
     * Being sealed, the result lets the receiver exhaustively match the two menu actions after
     * reading "result_data".
     */
    sealed class RequestResult : Parcelable {
        @Parcelize
        data class ShowUserMediaList(val userId: Long, val userName: String) : RequestResult()

        @Parcelize
        data class ShowCyveRioList(val userId: Long, val userName: String) : RequestResult()
    }
}
