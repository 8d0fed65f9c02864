/*
 * A bottom sheet menu for one media item. newInstance puts a request code and a RequestData into
 * the fragment arguments, and onCreate reads them back. onViewCreated fills in the owner name and
 * the label, then wires three click targets. Each click puts a Result subtype into a fragment
 * result keyed by the request code and dismisses the sheet, so the caller must listen for results
 * under that same code. RequestData and every Result subtype implement Parcelable by hand so they
 * can travel inside Bundles.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.ui.common.autoCleared as viewBinding
import app.ui.util.setSafeClickListener as setClickListener
import app.binding.BottomSheetMediaDetailMenuBinding

class MediaDetailMenuBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The request code also serves as the fragment result key that sendResult uses later.
         */
        fun newInstance(requestCode: String, requestData: RequestData) =
            MediaDetailMenuBottomSheetDialog().apply {
                arguments = bundleOf(
                    "request_code" to requestCode,
                    "request_data" to requestData,
                )
            }
    }

    override fun getTheme() = 2132018422

    private var requestCode: String? = null
    private var requestData: RequestData? = null
    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    private var binding: BottomSheetMediaDetailMenuBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both fields stay null. The labels are then left empty, and the action
        // clicks dismiss the sheet without sending any result.
        arguments?.let { bundle ->
            // The class-aware getParcelable is only available from API 33
            val parcelable = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("request_data", RequestData::class.java)
            } else {
                // The safe cast turns a value of the wrong type into null instead of throwing.
                bundle.getParcelable<Parcelable>("request_data") as? RequestData
            }
            parcelable?.let { requestData = it }
        }
        arguments?.getString("request_code")?.let { requestCode = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = BottomSheetMediaDetailMenuBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ownerNameText.text = requestData?.ownerName
        binding.copyMediaIdText.apply {
            text = requestData?.buildLabel(context)
            setClickListener {
                // With no request data, this click neither sends a result nor dismisses the sheet.
                requestData?.let {
                    sendResult(Result.CopyMediaId(it.mediaId))
                }
            }
        }
        binding.otherActionText.setClickListener { sendResult(Result.OtherAction) }
        binding.thirdActionText.setClickListener { sendResult(Result.ThirdAction) }
    }

    /**
     * A result is sent only if a request code was supplied, but the sheet is dismissed in every
     * case.
     */
    private fun sendResult(requestResult: Result) {
        requestCode?.let {
            setFragmentResult(it, bundleOf("result_data" to requestResult))
        }
        dismiss()
    }

    data class RequestData(
        val mediaId: String,
        val ownerName: String
    ) : Parcelable {

        fun buildLabel(context: Context) =
            context.getString(2131952480, mediaId)

        override fun toString() = "Request(mediaId=$mediaId, ownerName=$ownerName)"

        /**
         * The write order must match the read order in createFromParcel: mediaId first, then
         * ownerName.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(mediaId)
            parcel.writeString(ownerName)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<RequestData> {
            override fun createFromParcel(parcel: Parcel) =
                RequestData(parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int): Array<RequestData?> = arrayOfNulls(size)
        }
    }

    /**
     * The caller reads the parcelled Result from the "result_data" key and branches on its
     * subtype.
     */
    sealed class Result : Parcelable {
        data class CopyMediaId(val mediaId: String) : Result() {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(mediaId)
            }

            override fun describeContents() = 0

            companion object CREATOR : Parcelable.Creator<CopyMediaId> {
                override fun createFromParcel(parcel: Parcel) = CopyMediaId(parcel.readString()!!)
                override fun newArray(size: Int): Array<CopyMediaId?> = arrayOfNulls(size)
            }
        }

        object OtherAction : Result() {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The singleton carries no data. This int is written only so that CREATOR reads
                // and discards it, which keeps writes and reads in step.
                parcel.writeInt(1)
            }

            override fun describeContents() = 0

            @JvmField
            val CREATOR = object : Parcelable.Creator<OtherAction> {
                override fun createFromParcel(parcel: Parcel) = parcel.run {
                    readInt()
                    OtherAction
                }

                override fun newArray(size: Int) = arrayOfNulls<OtherAction>(size)
            }
        }

        object ThirdAction : Result() {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            override fun describeContents() = 0

            @JvmField
            val CREATOR = object : Parcelable.Creator<ThirdAction> {
                override fun createFromParcel(parcel: Parcel) = parcel.run {
                    // Consumes the placeholder int written by writeToParcel, then returns the one
                    // existing instance.
                    readInt()
                    ThirdAction
                }

                override fun newArray(size: Int) = arrayOfNulls<ThirdAction>(size)
            }
        }
    }
}
