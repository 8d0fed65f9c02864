/*
 * Carries a channel-opening dialog's title, message, button label resources and channel id through
 * a Parcel, so the question can travel in a Bundle. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, and CREATOR is how Android rebuilds
 * the object.
 */
package jp.solveren.melrotia.popup.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Asks whether to open a channel. The positive answer hands back the channel id.
 */
@Getter
@NoArgsConstructor
public class ChannelInduction implements Parcelable {

    private String title;
    private String message;
    private int positiveTextRes;
    private int negativeTextRes;
    private Long channelId;

    public ChannelInduction(final String title, final String message, final int positiveTextRes,
                            final int negativeTextRes, final Long channelId) {
        this.title = title;
        this.message = message;
        this.positiveTextRes = positiveTextRes;
        this.negativeTextRes = negativeTextRes;
        this.channelId = channelId;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeInt(positiveTextRes);
        dest.writeInt(negativeTextRes);
        // Written as Serializable rather than as a long, so a null channel id comes back as null.
        dest.writeSerializable(channelId);
    }

    private ChannelInduction(Parcel in) {
        title = in.readString();
        message = in.readString();
        positiveTextRes = in.readInt();
        negativeTextRes = in.readInt();
        channelId = (Long) in.readSerializable();
    }

    /**
     * The Parcelable contract finds this static field by name, and createFromParcel hands the
     * Parcel to the private constructor.
     */
    public static final Creator<ChannelInduction> CREATOR = new Creator<ChannelInduction>() {
        @Override
        public ChannelInduction createFromParcel(Parcel source) {
            return new ChannelInduction(source);
        }

        @Override
        public ChannelInduction[] newArray(int size) {
            return new ChannelInduction[size];
        }
    };
}
