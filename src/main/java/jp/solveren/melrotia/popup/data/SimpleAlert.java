/*
 * Parcelable alert content holding a title, a message and a cancelable flag. writeToParcel writes
 * the two strings and then the flag, boxed as a Serializable. The private constructor used by
 * CREATOR reads all three back in that order.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Getter
@NoArgsConstructor
public class SimpleAlert implements Parcelable {

    @NonNull
    private String title;
    @NonNull
    private String message;
    private boolean cancelable;

    /**
     * Leaves cancelable at its default of false.
     */
    public SimpleAlert(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public SimpleAlert(final String title, final String message, final boolean cancelable) {
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        // The boolean is autoboxed to Boolean here, so the reading constructor has to unbox a
        // Serializable rather than read a byte.
        dest.writeSerializable(cancelable);
    }

    private SimpleAlert(Parcel in) {
        title = in.readString();
        message = in.readString();
        // Reads the third item written, after both strings, and unboxes it to boolean.
        cancelable = (boolean) in.readSerializable();
    }

    public static final Creator<SimpleAlert> CREATOR = new Creator<SimpleAlert>() {
        @Override
        public SimpleAlert createFromParcel(Parcel source) {
            return new SimpleAlert(source);
        }

        @Override
        public SimpleAlert[] newArray(int size) {
            return new SimpleAlert[size];
        }
    };
}
