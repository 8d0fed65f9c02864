/*
 * Holds the identifiers and playback settings of one viewing session together with mutable
 * progress fields, and lets the object be passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and
 * encoding: enums as their names, booleans as ints, and each nullable value as a 0/1 presence flag
 * followed by the value only when present. equals, hashCode and toString cover every constructor
 * property, mutable ones included.
 */
package app.dorveto

import android.os.Parcel
import android.os.Parcelable

class WatchTrackerData(
    val dorveToId: String,
    val contentId: String,
    val viewingSource: ViewingSource,
    val displayMode: DisplayMode,
    val playMode: PlayMode,
    val connectionType: ConnectionType,
    val startReasonType: StartReasonType,
    val nicosid: String,
    var isStarted: Boolean = false,
    var isPlayed: Boolean = false,
    var endCount: Int = 0,
    var watchMilliseconds: Long = 0,
    var playType: PlayType? = null,
    var startListeningTimeMillis: Long? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(dorveToId)
        out.writeString(contentId)
        // Unlike the other enums, viewingSource goes through Java serialization and is cast back
        // on read, so it must stay Serializable.
        out.writeSerializable(viewingSource)
        // Enums travel as their names and come back through valueOf, which throws
        // IllegalArgumentException for a name with no matching constant.
        out.writeString(displayMode.name)
        out.writeString(playMode.name)
        out.writeString(connectionType.name)
        out.writeString(startReasonType.name)
        out.writeString(nicosid)
        // Booleans become 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (isStarted) 1 else 0)
        out.writeInt(if (isPlayed) 1 else 0)
        out.writeInt(endCount)
        out.writeLong(watchMilliseconds)
        // The flag lets the reader tell null from a value: null writes only 0, while PlayType X
        // writes 1 and then "X", and the reader reads a string only after a nonzero flag.
        if (playType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(playType!!.name)
        }
        if (startListeningTimeMillis == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(startListeningTimeMillis!!)
        }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Android Parcelable
     * mechanism looks up.
     */
    companion object CREATOR: Parcelable.Creator<WatchTrackerData> {
        /**
         * Reads follow the exact order of writeToParcel, so adding, removing or moving a field
         * means changing both methods together.
         */
        override fun createFromParcel(
            parcel: Parcel
        ) = WatchTrackerData(
            dorveToId = parcel.readString()!!,
            contentId = parcel.readString()!!,
            viewingSource = parcel.readSerializable() as ViewingSource,
            displayMode = DisplayMode.valueOf(parcel.readString()!!),
            playMode = PlayMode.valueOf(parcel.readString()!!),
            connectionType = ConnectionType.valueOf(parcel.readString()!!),
            startReasonType = StartReasonType.valueOf(parcel.readString()!!),
            nicosid = parcel.readString()!!,
            isStarted = parcel.readInt() != 0,
            isPlayed = parcel.readInt() != 0,
            endCount = parcel.readInt(),
            watchMilliseconds = parcel.readLong(),
            playType = if (parcel.readInt() == 0) null else PlayType.valueOf(parcel.readString()!!),
            startListeningTimeMillis = if (parcel.readInt() == 0) null else parcel.readLong()
        )

        override fun newArray(size: Int): Array<WatchTrackerData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares all fields, the mutable progress fields included, so two snapshots of one session
     * differ once their counters diverge.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WatchTrackerData) return false

        if (dorveToId != other.dorveToId) return false
        if (contentId != other.contentId) return false
        if (viewingSource != other.viewingSource) return false
        if (displayMode != other.displayMode) return false
        if (playMode != other.playMode) return false
        if (connectionType != other.connectionType) return false
        if (startReasonType != other.startReasonType) return false
        if (nicosid != other.nicosid) return false
        if (isStarted != other.isStarted) return false
        if (isPlayed != other.isPlayed) return false
        if (endCount != other.endCount) return false
        if (watchMilliseconds != other.watchMilliseconds) return false
        if (playType != other.playType) return false
        if (startListeningTimeMillis != other.startListeningTimeMillis) return false

        return true
    }

    /**
     * Because mutable fields feed the hash, changing endCount or isPlayed after putting the object
     * in a HashSet or HashMap key leaves it in the wrong bucket.
     */
    override fun hashCode(): Int {
        var result = dorveToId.hashCode()
        result = 31 * result + contentId.hashCode()
        result = 31 * result + viewingSource.hashCode()
        result = 31 * result + displayMode.hashCode()
        result = 31 * result + playMode.hashCode()
        result = 31 * result + connectionType.hashCode()
        result = 31 * result + startReasonType.hashCode()
        result = 31 * result + nicosid.hashCode()
        result = 31 * result + (if (isStarted) 1 else 0)
        result = 31 * result + (if (isPlayed) 1 else 0)
        result = 31 * result + endCount
        // Long.hashCode folds both 32-bit halves into the Int result rather than dropping the high
        // bits.
        result = 31 * result + watchMilliseconds.hashCode()
        result = 31 * result + (playType?.hashCode() ?: 0)
        result = 31 * result + (startListeningTimeMillis?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WatchTrackerData(dorveToId=$dorveToId, contentId=$contentId, viewingSource=$viewingSource, displayMode=$displayMode, playMode=$playMode, connectionType=$connectionType, startReasonType=$startReasonType, nicosid=$nicosid, isStarted=$isStarted, isPlayed=$isPlayed, endCount=$endCount, watchMilliseconds=$watchMilliseconds, playType=$playType, startListeningTimeMillis=$startListeningTimeMillis)"
    }
}
