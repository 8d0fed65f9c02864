/*
 * Wraps a single playlist id so it can pass through a Parcel and compare by value: two instances
 * are equal, and hash alike, exactly when their ownerPlaylistId values match.
 */
package app.library

import android.os.Parcel
import android.os.Parcelable

class UniquePlaylistId(
    val ownerPlaylistId: Long,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UniquePlaylistId> {
        override fun createFromParcel(parcel: Parcel): UniquePlaylistId {
            // Reads back the one long that writeToParcel wrote, so the two must stay in step if
            // fields are added.
            return UniquePlaylistId(parcel.readLong())
        }

        override fun newArray(size: Int): Array<UniquePlaylistId?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(ownerPlaylistId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UniquePlaylistId) return false
        return ownerPlaylistId == other.ownerPlaylistId
    }

    override fun hashCode(): Int {
        return ownerPlaylistId.hashCode()
    }

    override fun toString(): String {
        return "UniquePlaylistId(ownerPlaylistId=$ownerPlaylistId)"
    }
}
