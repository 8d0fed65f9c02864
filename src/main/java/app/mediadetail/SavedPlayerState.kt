/*
 * Saves the player's source option, playback state and optional shuffle seed through a Parcel so
 * they survive being stored and restored.
 */
package app.mediadetail

import android.os.Parcel
import android.os.Parcelable
import app.highlight2.PlaySource
import app.highlight2.SavedPlaybackState
import app.highlight2.ShuffleSeed

data class SavedPlayerState(
    val option: PlaySource.Option,
    val playbackState: SavedPlaybackState,
    val shuffleSeed: ShuffleSeed?
) : Parcelable{
    /**
     * Reads the fields in the same order that writeToParcel writes them. Kotlin evaluates these
     * arguments left to right, so reordering either side corrupts every field after the change.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as PlaySource.Option,
        (SavedPlaybackState.CREATOR.createFromParcel(parcel)),
        if (parcel.readInt() == 0) null else ShuffleSeed.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(option)
        playbackState.writeToParcel(parcel, flags)
        val shuffleSeedLocal = shuffleSeed
        // A 1 or 0 marker tells the reader whether a seed follows. With a null seed, only the 0 is
        // written.
        if (shuffleSeedLocal != null) {
            parcel.writeInt(1)
            shuffleSeedLocal.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SavedPlayerState> {
        override fun createFromParcel(parcel: Parcel): SavedPlayerState {
            return SavedPlayerState(parcel)
        }

        override fun newArray(size: Int): Array<SavedPlayerState?> {
            return arrayOfNulls(size)
        }
    }
}
