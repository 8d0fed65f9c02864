/*
 * Shows a bottom-sheet menu for one mylist entry and passes the chosen action back to whichever
 * fragment opened it. newInstance packs a request code and a Request into the arguments. onCreate
 * moves both into the view model and empties the arguments, and onViewCreated fills the title and
 * owner row from the stored request. Tapping a row builds a RequestResult, posts it through the
 * parent fragment manager under the request code, then dismisses the sheet.
 */
package jp.solveren.melrotia.ui.menu.mylist

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import bindingdelegate.FragmentViewBindingDelegateFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.BottomSheetMylistListItemMenuBinding
import kotlinx.parcelize.Parcelize
import screenlog.ScreenLogger
import viewclick.ViewClickBinder

class MylistListItemMenuBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, so bindMenu and the click listeners only work once the view has
     * been inflated.
     */
    var binding: BottomSheetMylistListItemMenuBinding by FragmentViewBindingDelegateFactory.create(this)
    /**
     * Because the arguments are emptied in onCreate, everything after that reads the request code
     * and request from here.
     */
    val viewModel: MylistListItemMenuViewModel by viewModels()

//region Override
//======================================================================================
    override fun getTheme(): Int {
        return 2132018422
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetMylistListItemMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            getString("request_code")?.let { requestCode ->
                viewModel.setRequestCode(requestCode)
            }
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The typed getParcelable exists only from API 33, so older releases use the
                // deprecated untyped call; the as? cast turns a missing or mismatched value into
                // null and skips setRequest.
                getParcelable("request_data", Request::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable<Request>("request_data")
            } as? Request)?.let { request ->
                viewModel.setRequest(request)
            }
            clear() // 各プロパティを参照し終わったのでBundleの中身を削除しておく
        }
    }

//endregion
//======================================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ScreenLogger.logScreen(this, "MylistListItemMenuBottomSheetDialog")

        setupListeners()
        bindMenu()
    }

//region Setup
//======================================================================================
    private fun bindMenu() {
        viewModel.currentRequest()?.let { request ->
            binding.titleView.text = request.title
            // An entry with no owner, e.g. Request(1, "a", null), hides the show-owner row
            // entirely.
            binding.showOwnerView.visibility = visibleOrGone(request.userId != null)
        }
    }

    private fun visibleOrGone(isVisible: Boolean): Int {
        return if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setupListeners() {
        binding.showOwnerView.setOnClickListener {
            ViewClickBinder.onClick(it)
            viewModel.currentRequest()?.let { request ->
                if (request.userId != null) {
                    sendResult(RequestResult.ShowOwner(request.userId))
                }
            }
        }
        binding.shareView.setOnClickListener {
            ViewClickBinder.onClick(it)
            viewModel.currentRequest()?.let { request ->
                sendResult(RequestResult.Share(request.mylistId, request.title))
            }
        }
    }

    fun sendResult(result: RequestResult) =
        with(viewModel) {
            // Without a request code nothing is posted, but the sheet is still dismissed.
            currentRequestCode()?.let { requestCode ->
                parentFragmentManager.setFragmentResult(requestCode, Bundle().apply {
                    // The receiver reads "result_data" and gets either a ShowOwner or a Share.
                    putParcelable("result_data", result)
                })
            }
            dismiss()
        }
//endregion
//======================================================================================

    @Parcelize
    data class Request(
        val mylistId: Long,
        val title: String,
        val userId: Long?,
    ) : Parcelable

    /**
     * Sealed, so a receiver can cover the two outcomes with an exhaustive when.
     */
    sealed class RequestResult : Parcelable {

        @Parcelize data class ShowOwner(val userId: Long) : RequestResult()
        @Parcelize data class Share(val mylistId: Long, val title: String) : RequestResult()
    }

    companion object {

        /**
         * The request code is also the fragment-result key, so the caller must listen for that key
         * on the fragment manager that becomes this dialog's parent.
         */
        fun newInstance(requestCode: String, requestData: Request): MylistListItemMenuBottomSheetDialog {
            return MylistListItemMenuBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putString("request_code", requestCode)
                    putParcelable("request_data", requestData)
                }
            }
        }
    }
}
