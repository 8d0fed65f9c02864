/*
 * Binds the fragment_setting layout's views to public final fields so callers can use them without
 * repeated lookups. inflate builds R.layout.fragment_setting and hands its root to bind. bind
 * looks up each required child by ID in a fixed order and casts it to the field's type. It then
 * either passes all of them positionally to the constructor or throws a NullPointerException
 * naming the first ID it did not find. The object only holds references; getRoot returns the
 * ConstraintLayout root, and bind requires the passed view to be one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.imageview.ShapeableImageView;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.RoundedButton;
import jp.solveren.melrotia.ui.setting.SettingItemView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * FragmentSettingBinding is view binding class for fragment_setting.xml.
 */
public final class FragmentSettingBinding implements ViewBinding {

    /**
     * Root of the layout as returned by getRoot. bind casts the view it is given to
     * ConstraintLayout only after every child lookup, so a root of another type fails there.
     */
    public final ConstraintLayout rootView;

    /**
     * Filled from R.id.hidden_playlist_list, the one ID in this class without the setting_ prefix.
     */
    public final SettingItemView hiddenPlaylistList;

    public final TextView settingAccountDetail;

    public final TextView settingAccountTitle;

    public final SettingItemView settingAppFeedback;

    public final SettingItemView settingAppInfo;

    public final TextView settingAppSettingTitle;

    public final SettingItemView settingCache;

    public final LinearLayout settingContent;

    public final SettingItemView settingHelp;

    /**
     * A plain android.widget.Button, unlike the RoundedButton used for settingEvvoTraLeadButton.
     * The layout element must be a Button or a subclass for the cast in bind.
     */
    public final Button settingLogoutButton;

    public final NestedScrollView settingNestedScrollView;

    /**
     * The detail views come in two parallel groups, 1 and 2. Each group has a ConstraintLayout, a
     * date TextView and a text TextView, all looked up and stored as separate fields rather than
     * reached through their container.
     */
    public final ConstraintLayout settingEvnotecInfoDetail1;

    public final TextView settingEvnotecInfoDetail1Date;

    public final TextView settingEvnotecInfoDetail1Text;

    public final ConstraintLayout settingEvnotecInfoDetail2;

    public final TextView settingEvnotecInfoDetail2Date;

    public final TextView settingEvnotecInfoDetail2Text;

    public final TextView settingEvnotecInfoList;

    public final SettingItemView settingPlayer;

    /**
     * Filled from R.id.setting_premium_merit_lead_button; the field name does not follow that ID,
     * so search for the ID when tracing this button in the layout.
     */
    public final RoundedButton settingEvvoTraLeadButton;

    public final TextView settingPremiumText;

    public final ConstraintLayout settingProfileContainer;

    /**
     * A Material ShapeableImageView, so the layout must declare that class or a subclass for the
     * cast in bind to succeed.
     */
    public final ShapeableImageView settingProfileIcon;

    public final LinearLayout settingProfileRightContainer;

    public final FrameLayout settingProgressOverlay;

    /**
     * The androidx.appcompat Toolbar, not android.widget.Toolbar. The cast in bind needs the
     * layout to use the appcompat class.
     */
    public final Toolbar settingToolbar;

    /**
     * Held as a plain View, and bind casts nothing for it, so any view type under this ID is
     * accepted.
     */
    public final View settingToolbarBottomBorder;

    public final TextView settingToolbarText;

    public final TextView settingUserName;

    /**
     * Stores the references without any null checks. bind calls this only after every lookup
     * returned non-null, so direct callers must supply non-null views themselves. Many parameters
     * share the TextView, SettingItemView or ConstraintLayout type, so a swapped pair compiles
     * silently and leaves fields pointing at the wrong views.
     */
    public FragmentSettingBinding(ConstraintLayout rootView, SettingItemView hiddenPlaylistList,
                                  TextView settingAccountDetail, TextView settingAccountTitle,
                                  SettingItemView settingAppFeedback, SettingItemView settingAppInfo,
                                  TextView settingAppSettingTitle, SettingItemView settingCache,
                                  LinearLayout settingContent, SettingItemView settingHelp,
                                  Button settingLogoutButton, NestedScrollView settingNestedScrollView,
                                  ConstraintLayout settingEvnotecInfoDetail1, TextView settingEvnotecInfoDetail1Date,
                                  TextView settingEvnotecInfoDetail1Text, ConstraintLayout settingEvnotecInfoDetail2,
                                  TextView settingEvnotecInfoDetail2Date, TextView settingEvnotecInfoDetail2Text,
                                  TextView settingEvnotecInfoList, SettingItemView settingPlayer,
                                  RoundedButton settingEvvoTraLeadButton, TextView settingPremiumText,
                                  ConstraintLayout settingProfileContainer, ShapeableImageView settingProfileIcon,
                                  LinearLayout settingProfileRightContainer, FrameLayout settingProgressOverlay,
                                  Toolbar settingToolbar, View settingToolbarBottomBorder,
                                  TextView settingToolbarText, TextView settingUserName) {
        this.rootView = rootView;
        this.hiddenPlaylistList = hiddenPlaylistList;
        this.settingAccountDetail = settingAccountDetail;
        this.settingAccountTitle = settingAccountTitle;
        this.settingAppFeedback = settingAppFeedback;
        this.settingAppInfo = settingAppInfo;
        this.settingAppSettingTitle = settingAppSettingTitle;
        this.settingCache = settingCache;
        this.settingContent = settingContent;
        this.settingHelp = settingHelp;
        this.settingLogoutButton = settingLogoutButton;
        this.settingNestedScrollView = settingNestedScrollView;
        this.settingEvnotecInfoDetail1 = settingEvnotecInfoDetail1;
        this.settingEvnotecInfoDetail1Date = settingEvnotecInfoDetail1Date;
        this.settingEvnotecInfoDetail1Text = settingEvnotecInfoDetail1Text;
        this.settingEvnotecInfoDetail2 = settingEvnotecInfoDetail2;
        this.settingEvnotecInfoDetail2Date = settingEvnotecInfoDetail2Date;
        this.settingEvnotecInfoDetail2Text = settingEvnotecInfoDetail2Text;
        this.settingEvnotecInfoList = settingEvnotecInfoList;
        this.settingPlayer = settingPlayer;
        this.settingEvvoTraLeadButton = settingEvvoTraLeadButton;
        this.settingPremiumText = settingPremiumText;
        this.settingProfileContainer = settingProfileContainer;
        this.settingProfileIcon = settingProfileIcon;
        this.settingProfileRightContainer = settingProfileRightContainer;
        this.settingProgressOverlay = settingProgressOverlay;
        this.settingToolbar = settingToolbar;
        this.settingToolbarBottomBorder = settingToolbarBottomBorder;
        this.settingToolbarText = settingToolbarText;
        this.settingUserName = settingUserName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached.
     */
    public static FragmentSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater with false only so the root's layout parameters can be
     * resolved against it. Attaching happens afterwards through addView, so a null parent with
     * attachToParent true fails before bind runs.
     */
    public static FragmentSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSettingBinding bind(View rootView) {
        int id;
        // A labelled block. Each failed check breaks out with id still set to the ID just
        // searched, so the code after the block names exactly the view that was missing. Success
        // returns from inside the block and never reaches the throw.
        missingId:
        {
            // The first child lookup. If this and any later ID are both missing, only this one is
            // reported, because the first failed check leaves the block.
            id = R.id.hidden_playlist_list;
            SettingItemView hiddenPlaylistList = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (hiddenPlaylistList == null) {
                break missingId;
            }

            id = R.id.setting_account_detail;
            TextView settingAccountDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingAccountDetail == null) {
                break missingId;
            }

            id = R.id.setting_account_title;
            TextView settingAccountTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingAccountTitle == null) {
                break missingId;
            }

            id = R.id.setting_app_feedback;
            SettingItemView settingAppFeedback = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (settingAppFeedback == null) {
                break missingId;
            }

            id = R.id.setting_app_info;
            SettingItemView settingAppInfo = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (settingAppInfo == null) {
                break missingId;
            }

            id = R.id.setting_app_setting_title;
            TextView settingAppSettingTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingAppSettingTitle == null) {
                break missingId;
            }

            id = R.id.setting_cache;
            SettingItemView settingCache = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (settingCache == null) {
                break missingId;
            }

            id = R.id.setting_content;
            LinearLayout settingContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingContent == null) {
                break missingId;
            }

            id = R.id.setting_help;
            SettingItemView settingHelp = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (settingHelp == null) {
                break missingId;
            }

            id = R.id.setting_logout_button;
            Button settingLogoutButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (settingLogoutButton == null) {
                break missingId;
            }

            id = R.id.setting_nested_scroll_view;
            NestedScrollView settingNestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (settingNestedScrollView == null) {
                break missingId;
            }

            // The group 1 and group 2 detail views are each looked up separately, so removing one
            // from the layout makes bind throw even if its siblings remain.
            id = R.id.setting_evnotec_info_detail_1;
            ConstraintLayout settingEvnotecInfoDetail1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingEvnotecInfoDetail1 == null) {
                break missingId;
            }

            id = R.id.setting_evnotec_info_detail_1_date;
            TextView settingEvnotecInfoDetail1Date = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingEvnotecInfoDetail1Date == null) {
                break missingId;
            }

            id = R.id.setting_evnotec_info_detail_1_text;
            TextView settingEvnotecInfoDetail1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingEvnotecInfoDetail1Text == null) {
                break missingId;
            }

            id = R.id.setting_evnotec_info_detail_2;
            ConstraintLayout settingEvnotecInfoDetail2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingEvnotecInfoDetail2 == null) {
                break missingId;
            }

            id = R.id.setting_evnotec_info_detail_2_date;
            TextView settingEvnotecInfoDetail2Date = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingEvnotecInfoDetail2Date == null) {
                break missingId;
            }

            id = R.id.setting_evnotec_info_detail_2_text;
            TextView settingEvnotecInfoDetail2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingEvnotecInfoDetail2Text == null) {
                break missingId;
            }

            id = R.id.setting_evnotec_info_list;
            TextView settingEvnotecInfoList = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingEvnotecInfoList == null) {
                break missingId;
            }

            id = R.id.setting_player;
            SettingItemView settingPlayer = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (settingPlayer == null) {
                break missingId;
            }

            // id is reassigned before each lookup, so a failure here reports
            // setting_premium_merit_lead_button and not the previous ID.
            id = R.id.setting_premium_merit_lead_button;
            RoundedButton settingEvvoTraLeadButton = (RoundedButton) ViewBindings.findChildViewById(rootView, id);
            if (settingEvvoTraLeadButton == null) {
                break missingId;
            }

            id = R.id.setting_premium_text;
            TextView settingPremiumText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingPremiumText == null) {
                break missingId;
            }

            id = R.id.setting_profile_container;
            ConstraintLayout settingProfileContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingProfileContainer == null) {
                break missingId;
            }

            id = R.id.setting_profile_icon;
            ShapeableImageView settingProfileIcon = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (settingProfileIcon == null) {
                break missingId;
            }

            id = R.id.setting_profile_right_container;
            LinearLayout settingProfileRightContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingProfileRightContainer == null) {
                break missingId;
            }

            id = R.id.setting_progress_overlay;
            FrameLayout settingProgressOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingProgressOverlay == null) {
                break missingId;
            }

            id = R.id.setting_toolbar;
            // The cast is checked against the appcompat Toolbar class; a framework Toolbar under
            // this ID would throw ClassCastException rather than the missing-view exception.
            Toolbar settingToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (settingToolbar == null) {
                break missingId;
            }

            id = R.id.setting_toolbar_bottom_border;
            // findChildViewById already returns View, so this lookup needs no cast and can only
            // fail by returning null.
            View settingToolbarBottomBorder = ViewBindings.findChildViewById(rootView, id);
            if (settingToolbarBottomBorder == null) {
                break missingId;
            }

            id = R.id.setting_toolbar_text;
            TextView settingToolbarText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingToolbarText == null) {
                break missingId;
            }

            id = R.id.setting_user_name;
            TextView settingUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingUserName == null) {
                break missingId;
            }

            // Arguments are positional, so this order must stay in step with the constructor's
            // parameter list whenever a view is added or removed.
            return new FragmentSettingBinding((ConstraintLayout) rootView, hiddenPlaylistList, settingAccountDetail,
                    settingAccountTitle, settingAppFeedback, settingAppInfo, settingAppSettingTitle, settingCache,
                    settingContent, settingHelp, settingLogoutButton, settingNestedScrollView, settingEvnotecInfoDetail1,
                    settingEvnotecInfoDetail1Date, settingEvnotecInfoDetail1Text, settingEvnotecInfoDetail2,
                    settingEvnotecInfoDetail2Date, settingEvnotecInfoDetail2Text, settingEvnotecInfoList,
                    settingPlayer, settingEvvoTraLeadButton, settingPremiumText, settingProfileContainer,
                    settingProfileIcon, settingProfileRightContainer, settingProgressOverlay, settingToolbar,
                    settingToolbarBottomBorder, settingToolbarText, settingUserName);
        }
        // Reached only through a break. With the toolbar absent, id holds the setting_toolbar ID,
        // and getResourceName turns it into a name of the form package:id/setting_toolbar for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
