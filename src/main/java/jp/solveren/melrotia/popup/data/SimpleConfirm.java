/*
 * Holds a confirm dialog's title, message and two button label resources, and moves them through a
 * Parcel. The two-argument constructor leaves both resources at 0, which is the default label.
 * writeToParcel and the Parcel constructor write and read the same four fields in the same order;
 * changing one without the other shifts every later value.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A question with a positive and a negative button. A button text resource of 0 means the
 * default label.
 */
@Getter
@NoArgsConstructor
public class SimpleConfirm implements Parcelable {

    private String title;
    private String message;
    private int positiveTextRes;
    private int negativeTextRes;

    public SimpleConfirm(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public SimpleConfirm(final String title, final String message, final int positiveTextRes, final int negativeTextRes) {
        this.title = title;
        this.message = message;
        this.positiveTextRes = positiveTextRes;
        this.negativeTextRes = negativeTextRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeInt(positiveTextRes);
        dest.writeInt(negativeTextRes);
    }

    /**
     * Reads in write order: the two strings, then the positive resource, then the negative one.
     */
    private SimpleConfirm(Parcel in) {
        title = in.readString();
        message = in.readString();
        positiveTextRes = in.readInt();
        negativeTextRes = in.readInt();
    }

    /**
     * The Parcelable machinery finds this field by name to rebuild instances.
     */
    public static final Creator<SimpleConfirm> CREATOR = new Creator<SimpleConfirm>() {
        @Override
        public SimpleConfirm createFromParcel(Parcel source) {
            return new SimpleConfirm(source);
        }

        @Override
        public SimpleConfirm[] newArray(int size) {
            return new SimpleConfirm[size];
        }
    };
}
