/*
 * Parcelable alert content holding a title, a message and a Playlist. writeToParcel writes the two
 * strings and then the playlist as a Serializable. The private constructor that CREATOR calls
 * reads them back in the same order.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import jp.solveren.melrotia.model.local.Playlist;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Getter
@NoArgsConstructor
public class MylistNotFoundAlert implements Parcelable {

    @NonNull
    private String title;
    @NonNull
    private String message;
    private Playlist playlist;

    public MylistNotFoundAlert(@NonNull String title, @NonNull String message, Playlist playlist) {
        this.title = title;
        this.message = message;
        this.playlist = playlist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        // Playlist has to be Serializable for this call to compile, and it is written last so the
        // reads can take the two strings first.
        dest.writeSerializable(playlist);
    }

    private MylistNotFoundAlert(Parcel in) {
        title = in.readString();
        message = in.readString();
        // The cast back to Playlist matches the Serializable written last by writeToParcel.
        playlist = (Playlist) in.readSerializable();
    }

    public static final Creator<MylistNotFoundAlert> CREATOR = new Creator<MylistNotFoundAlert>() {
        @Override
        public MylistNotFoundAlert createFromParcel(Parcel source) {
            return new MylistNotFoundAlert(source);
        }

        @Override
        public MylistNotFoundAlert[] newArray(int size) {
            return new MylistNotFoundAlert[size];
        }
    };
}
