/*
 * Parcelable input holding one noMoreDialog flag, together with a nested Result that carries a
 * flag of the same name back, with value equality. The flag goes into the parcel as a Serializable
 * and comes back through the private Parcel constructor that CREATOR calls.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;

@Getter
public class ConfirmDeleteMylist implements Parcelable {

    private boolean noMoreDialog;

    public ConfirmDeleteMylist(final boolean noMoreDialog) {
        this.noMoreDialog = noMoreDialog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is autoboxed to Boolean so it can be written as a Serializable, and the read
        // at the private constructor must unbox it in the same way.
        dest.writeSerializable(noMoreDialog);
    }

    @Getter
    public static final class Result {
        private final boolean noMoreDialog;

        public Result(final boolean noMoreDialog) {
            this.noMoreDialog = noMoreDialog;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Result)) return false;
            final Result other = (Result) o;
            // Two Results are equal exactly when their flags match, since the flag is the only
            // field.
            if (isNoMoreDialog() != other.isNoMoreDialog()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            // Worked values: true gives 1 * 59 + 79 = 138 and false gives 1 * 59 + 97 = 156, so
            // equal flags always give equal hashes.
            result = result * PRIME + (isNoMoreDialog() ? 79 : 97);
            return result;
        }

        @Override
        public String toString() {
            return "ConfirmDeleteMylist.Result(noMoreDialog=" + isNoMoreDialog() + ")";
        }
    }

    private ConfirmDeleteMylist(Parcel in) {
        // The Serializable read back is cast to boolean, which unboxes the Boolean written by
        // writeToParcel.
        noMoreDialog = (boolean) in.readSerializable();
    }

    public static final Creator<ConfirmDeleteMylist> CREATOR = new Creator<ConfirmDeleteMylist>() {
        @Override
        public ConfirmDeleteMylist createFromParcel(Parcel source) {
            return new ConfirmDeleteMylist(source);
        }

        @Override
        public ConfirmDeleteMylist[] newArray(int size) {
            return new ConfirmDeleteMylist[size];
        }
    };
}
