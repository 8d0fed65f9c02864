/*
 * A bottom-sheet menu for one mylist entry. It reads a request code and a Request from its
 * arguments and keeps them in a view model. It shows the title and hides the show-owner row when
 * there is no userId. A tap builds a Result, posts it to the parent fragment manager under the
 * request code, and then dismisses the sheet.
 */
package eu

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.R
import app.binding.BottomSheetMylistListItemMenuBinding
import jp.solveren.melrotia.ui.common.autoCleared
import kotlinx.parcelize.Parcelize
import app.styles.attachCrashlyticsObserver
import app.ui.util.notPressTwice

class MylistItemMenuDialog : BottomSheetDialogFragment() {

    private var binding: BottomSheetMylistListItemMenuBinding by autoCleared()

    private val viewModel: MylistItemMenuViewModel by viewModels()

    /**
     * Input passed in through the arguments. A null userId hides the show-owner row and makes a
     * tap on it do nothing.
     */
    @Parcelize
    data class Request(
        val mylistId: Long,
        val title: String,
        val userId: Long?
    ) : Parcelable

    /**
     * Sealed, so a listener can tell the two choices apart by type. Both are Parcelable so they
     * can travel inside a Bundle.
     */
    sealed class Result : Parcelable {
        @Parcelize
        data class ShowOwner(val userId: Long) : Result()

        @Parcelize
        data class Share(val mylistId: Long, val title: String) : Result()
    }

    override fun getTheme(): Int = R.style.rounded_corner_bottom_sheet_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The values are copied into the view model and the bundle is then cleared. A later
        // onCreate, such as after a configuration change, finds no keys and leaves the view model
        // values unchanged.
        arguments?.let {
            it.getString("request_code")?.let { requestCode -> viewModel.requestCode = requestCode }
            // API 33 adds the typed getParcelable. Older versions use the untyped call with a safe
            // cast, so a value of another type becomes null and requestData stays unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(
                    "request_data",
                    Request::class.java
                )
            } else {
                @Suppress("DEPRECATION") (it.getParcelable<Parcelable>("request_data") as? Request)
            }?.let { requestData -> viewModel.requestData = requestData }
            it.clear()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetMylistListItemMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        attachCrashlyticsObserver("MylistListItemMenuBottomSheetDialog")
        bindClickListeners()
        updateContent()
    }

    private fun bindClickListeners() {
        binding.showOwner.setOnClickListener { onShowOwnerClicked(it) }
        binding.share.setOnClickListener { onShareClicked(it) }
    }

    private fun updateContent() {
        viewModel.requestData?.let { requestData ->
            binding.mylistTitle.text = requestData.title
            // For example, userId = null gives View.GONE, and userId = 42 gives View.VISIBLE.
            binding.showOwner.visibility = toVisibility(requestData.userId != null)
        }
    }

    private fun toVisibility(isVisible: Boolean): Int = if (isVisible) View.VISIBLE else View.GONE

    private fun onShowOwnerClicked(view: View) {
        view.notPressTwice()
        // With no userId, sendResult is not called, so nothing is posted and the sheet stays open.
        viewModel.requestData?.userId?.let { sendResult(Result.ShowOwner(userId = it)) }
    }

    private fun onShareClicked(view: View) {
        view.notPressTwice()
        viewModel.requestData?.let {
            sendResult(Result.Share(mylistId = it.mylistId, title = it.title))
        }
    }

    private fun sendResult(result: Result) {
        // With no request code, no result is posted, but the sheet is still dismissed.
        viewModel.requestCode?.let { requestCode ->
            parentFragmentManager.setFragmentResult(
                requestCode,
                Bundle().apply { putParcelable("result_data", result) }
            )
        }
        dismiss()
    }

    companion object {
        /**
         * The keys written here must match the ones read in onCreate.
         */
        fun newInstance(requestCode: String, requestData: Request) =
            MylistItemMenuDialog().apply {
                arguments = Bundle().apply {
                    putString("request_code", requestCode)
                    putParcelable("request_data", requestData)
                }
            }
    }
}
