package jp.solveren.melrotia.model.local;

import android.content.Context;

import jp.solveren.melrotia.R;

import lombok.Getter;

import rx.functions.Action0;

/**
 * The user shown at the top of the navigation drawer and on a mylist's page. A null thumbnail URL
 * shows the default picture.
 */
@Getter
public class UserProfile {
    private final String nickname;
    private final String thumbnailUrl;
    private final Boolean isMylistPublic;
    /**
     * Run when the profile row is tapped; null when tapping does nothing.
     */
    private final Action0 clickAction;

    public UserProfile(String nickname, String thumbnailUrl, Boolean isMylistPublic, Action0 clickAction) {
        this.nickname = nickname;
        this.thumbnailUrl = thumbnailUrl;
        this.isMylistPublic = isMylistPublic;
        this.clickAction = clickAction;
    }

    /**
     * Shown while the profile loads.
     */
    public static UserProfile dummyItem(Context context) {
        return new UserProfile(context.getString(R.string.user_profile_loading), null, null, null);
    }

    /**
     * Shown when the profile could not be loaded; tapping it tries again.
     */
    public static UserProfile errorItem(Context context, Action0 retryAction) {
        return new UserProfile(context.getString(R.string.user_profile_error), null, null, retryAction);
    }

    /**
     * Shown when no user is signed in.
     */
    public static UserProfile noLoginItem(Context context, Action0 clickAction) {
        return new UserProfile(context.getString(R.string.user_profile_no_login), null, null, clickAction);
    }
}
