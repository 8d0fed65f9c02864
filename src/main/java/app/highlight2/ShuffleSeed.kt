/*
 * Carries the media id a shuffle starts from and the integer seed for it, as a Parcelable written
 * and read in the same order: string, then int.
 */
package app.highlight2

import android.os.Parcel
import android.os.Parcelable

data class ShuffleSeed(
    val startMediaId: String,
    val randomSeed: Int
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(startMediaId)
        writeInt(randomSeed)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShuffleSeed> = ShuffleSeedCreator()
    }

    class ShuffleSeedCreator : Parcelable.Creator<ShuffleSeed> {
        override fun createFromParcel(source: Parcel): ShuffleSeed = ShuffleSeed(source)
        override fun newArray(size: Int): Array<ShuffleSeed?> = arrayOfNulls(size)
    }
}
