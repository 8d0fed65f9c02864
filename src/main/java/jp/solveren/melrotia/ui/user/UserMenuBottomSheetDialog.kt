/*
 * Shows a bottom sheet with a user's name and two tappable rows, and reports which row was tapped
 * back to the parent fragment manager. newInstance stores a request code and a Parcelable Request
 * in the fragment arguments, and onCreate reads them back into fields. onViewCreated fills the
 * views from that Request. Tapping the title sends Selected and tapping the subtitle sends
 * Cancelled, both through dispatchResult, which posts the result under the request code and then
 * dismisses.
 */
package jp.solveren.melrotia.ui.user

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.ui.common.autoCleared
import app.binding.BottomSheetUserBinding
import kotlinx.parcelize.Parcelize
import app.ui.util.setSafeClickListener

class UserMenuBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        private const val requestDataKey = "request_data"
        private const val requestCodeKey = "request_code"

        /**
         * Values go into arguments rather than constructor fields so they survive fragment
         * recreation; the caller must listen on the parent fragment manager under the same
         * requestCode.
         */
        fun newInstance(requestCode: String, requestData: Request) =
            UserMenuBottomSheetDialog().apply {
                arguments = Bundle().also { args ->
                    args.putString(requestCodeKey, requestCode)
                    args.putParcelable(requestDataKey, requestData)
                }
            }
    }

    /**
     * Each getter below is an exhaustive when expression over the sealed subclasses, so a new
     * subclass will not compile until every getter gets a branch for it.
     */
    sealed class Request : Parcelable {
        @Parcelize
        data class UserTop(val userName: String) : Request()

        @Suppress("UNCHECKED_CAST")
        val titleRes
            @StringRes
            get() = when (this) {
                is UserTop -> 2131953167
            }

        @Suppress("UnnecessaryVariable", "UNCHECKED_CAST")
        val displayName
            get() = when (val it = this as Request) {
                is UserTop -> it.userName
            }

        @Suppress("UnnecessaryVariable", "UNCHECKED_CAST")
        val subtitleRes
            @StringRes
            get() = when (val it = this as Request) {
                is UserTop -> 2131953168
            }
    }

    sealed class Result : Parcelable {
        @Parcelize
        object Selected : Result()

        @Parcelize
        object Cancelled : Result()
    }

    private var binding: BottomSheetUserBinding by autoCleared()

    /**
     * Both stay null when arguments are missing or hold the wrong type; the views then get null
     * text, and taps dismiss without posting a result.
     */
    private var requestData: Request? = null
    private var requestCode: String? = null

    override fun getTheme(): Int = 2132018422

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val data = if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable(requestDataKey, Request::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>(requestDataKey) as? Request
            }
            data?.let {
                requestData = it
            }
        }
        arguments?.getString(requestCodeKey)?.let {
            requestCode = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding =
            BottomSheetUserBinding.inflate(inflater, container, false)
        // Stored in the field so onViewCreated can reach the views through binding.
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            displayName.text = requestData?.displayName
            subtitle.text = requestData?.subtitleRes?.let { getString(it) }
            // The subtitle row, not a separate button, produces the Cancelled result.
            subtitle.setSafeClickListener { dispatchResult(Result.Cancelled) }

            title.text = requestData?.titleRes?.let { getString(it) }
            title.setSafeClickListener { dispatchResult(Result.Selected) }
        }
    }

    /**
     * The result is stored under the key "result_data". With a null requestCode nothing is posted,
     * but the sheet is still dismissed.
     */
    private fun dispatchResult(result: Result) {
        val code = requestCode
        code?.also {
            val bundle = Bundle()
            bundle.putParcelable("result_data", result)
            parentFragmentManager.setFragmentResult(it, bundle)
        }
        dismiss()
    }
}
