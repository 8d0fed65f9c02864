/*
 * Carries a single boolean flag across a Parcel, stored as an int.
 */
package app.mediadetail

import android.os.Parcel
import android.os.Parcelable

data class PlayerOptionalSetting(
    val isSabiMedleyPremiumOnly: Boolean
) : Parcelable{
    /**
     * Reads the int written by writeToParcel. Any nonzero value becomes true, so 1 maps back to
     * true and 0 to false.
     */
    constructor(parcel: Parcel) : this(parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSabiMedleyPremiumOnly) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlayerOptionalSetting> {
        override fun createFromParcel(parcel: Parcel): PlayerOptionalSetting {
            return PlayerOptionalSetting(parcel)
        }

        override fun newArray(size: Int): Array<PlayerOptionalSetting?> {
            return arrayOfNulls(size)
        }
    }
}
