/*
 * Bundles watch tracking data with an optional media-session playback state as one Parcelable; the
 * Parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package app.highlight2

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.session.PlaybackStateCompat
import app.dorveto.WatchTrackerData

data class SavedPlaybackState(
    val watchTrackerData: WatchTrackerData,
    val playbackState: PlaybackStateCompat?
) : Parcelable {
    /**
     * Tracker data is read straight through its CREATOR with no class header, matching the direct
     * writeToParcel call, then the playback state, which may come back null.
     */
    constructor(source: Parcel) : this(
        WatchTrackerData.CREATOR.createFromParcel(source),
        source.readParcelable(SavedPlaybackState::class.java.classLoader)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        watchTrackerData.writeToParcel(out, flags)
        writeParcelable(playbackState, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedPlaybackState> = SavedPlaybackStateCreator()
    }

    class SavedPlaybackStateCreator : Parcelable.Creator<SavedPlaybackState> {
        override fun createFromParcel(source: Parcel): SavedPlaybackState = SavedPlaybackState(source)
        override fun newArray(size: Int): Array<SavedPlaybackState?> = arrayOfNulls(size)
    }
}
