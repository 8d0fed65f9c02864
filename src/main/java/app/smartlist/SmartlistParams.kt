/*
 * Bundles a SmartlistSource with extra parameters so they can travel through a Parcel or through
 * Java serialization. In the parcel, the source's own fields come first and the additional
 * parameters follow as a Parcelable. createFromParcel reads them back in that same order, so the
 * write side and the read side must change together.
 */
package app.smartlist

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * スマートリストの情報
 */
data class SmartlistParams(
    val smartlistSource: SmartlistSource,
    val additionalParams: AdditionalParams
): Parcelable, Serializable {
    /**
     * Sealed, so the kinds of additional parameters are fixed. Each subtype supplies its own
     * CREATOR, which readParcelable finds by the class written with writeParcelable.
     */
    sealed class AdditionalParams : Parcelable, Serializable {

        data class MelririoAdditionalParams(
            val melririoAppIconUrl: String?,
            val melririoAppLinkUrl: String?,
            val smartlistMelririoAppMessage: String?
        ) : AdditionalParams() {
            /**
             * True only when all three strings are non-null; any single null makes the params
             * incomplete.
             */
            val isComplete: Boolean
                get() = this.melririoAppIconUrl != null
                    && this.melririoAppLinkUrl != null
                    && this.smartlistMelririoAppMessage != null

            companion object CREATOR : Parcelable.Creator<MelririoAdditionalParams> {
                /**
                 * Reads the three strings in the order writeToParcel writes them. A null string
                 * written by writeString comes back as null from readString.
                 */
                override fun createFromParcel(parcel: Parcel) = MelririoAdditionalParams(
                    melririoAppIconUrl = parcel.readString(),
                    melririoAppLinkUrl = parcel.readString(),
                    smartlistMelririoAppMessage = parcel.readString(),
                )

                override fun newArray(size: Int): Array<MelririoAdditionalParams?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(melririoAppIconUrl)
                parcel.writeString(melririoAppLinkUrl)
                parcel.writeString(smartlistMelririoAppMessage)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SmartlistParams> {
        override fun createFromParcel(parcel: Parcel) = SmartlistParams(
            smartlistSource = SmartlistSource.createFromParcel(parcel),
            additionalParams = parcel.readParcelable(SmartlistParams::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<SmartlistParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        smartlistSource.writeToParcel(parcel, flags)
        parcel.writeParcelable(additionalParams, flags)
    }
}
