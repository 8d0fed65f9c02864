/*
 * Carries a smartlist's id, artwork URL, search settings, search word and title, and can be
 * written to a Parcel or serialized. The parcel holds the fields in declaration order, with the
 * SearchConfig stored through writeSerializable.
 */
package app.smartlist

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import search.SearchConfig

/**
 * スマートリストの基本情報
 */
data class SmartlistSource(
    val id: Int,
    /**
     * 画像URL
     */
    val artworkUrl: String?,
    val searchConfig: SearchConfig,
    val searchWord: String,
    /**
     * スマートリストのタイトル
     */
    val title: String,
): Parcelable, Serializable {
    companion object CREATOR : Parcelable.Creator<SmartlistSource> {
        override fun createFromParcel(parcel: Parcel): SmartlistSource {
            return SmartlistSource(
                id = parcel.readInt(),
                artworkUrl = parcel.readString(),
                searchConfig = (parcel.readSerializable() as SearchConfig),
                searchWord = parcel.readString()!!,
                title = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SmartlistSource?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(artworkUrl)
        parcel.writeSerializable(searchConfig)
        parcel.writeString(searchWord)
        parcel.writeString(title)
    }
}
