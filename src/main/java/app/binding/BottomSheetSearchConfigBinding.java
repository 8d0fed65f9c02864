/*
 * Holds typed references to the views of the bottom_sheet_search_config layout: a title, a scroll
 * view, a group of sort-type radio buttons, a group of target-type radio buttons with separate
 * touch views, and an apply button. inflate builds the layout, optionally adds it to a parent, and
 * hands the root to bind. bind looks up each child by id and passes the results to the
 * constructor, which only stores them. bind throws a NullPointerException naming the first absent
 * id, so a binding returned by bind holds only non-null views. Fields are final, so each binding
 * stays tied to the one view tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

/**
 * Nothing here registers listeners or sets checked state. Whoever holds the binding wires clicks
 * and reads the radio groups.
 */
public final class BottomSheetSearchConfigBinding implements ViewBinding {
    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods
     * without a cast. It returns the same object that was passed to the constructor as root.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
    /**
     * bind casts rootView to LinearLayout for this field. A layout whose top element is another
     * type therefore fails with ClassCastException, and only after every child lookup has
     * succeeded.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final TextView applyButton;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final RadioButton sortCommentCountAscButton;
    @NonNull
    public final RadioButton sortCommentCountDescButton;
    @NonNull
    public final RadioButton sortDurationAscButton;
    @NonNull
    public final RadioButton sortDurationDescButton;
    @NonNull
    public final RadioButton sortLastCommentPostedAtAscButton;
    @NonNull
    public final RadioButton sortLastCommentPostedAtDescButton;
    @NonNull
    public final RadioButton sortMylistCountAscButton;
    @NonNull
    public final RadioButton sortMylistCountDescButton;
    @NonNull
    public final RadioButton sortPersonalizedButton;
    @NonNull
    public final RadioButton sortPopularButton;
    @NonNull
    public final RadioGroup sortTypeRadioGroup;
    @NonNull
    public final RadioButton sortRegisteredAtAscButton;
    @NonNull
    public final RadioButton sortRegisteredAtDescButton;
    @NonNull
    public final TextView sortTypeTitle;
    @NonNull
    public final RadioButton sortViewCountAscButton;
    @NonNull
    public final RadioButton sortViewCountDescButton;
    /**
     * The keyword and tag buttons, their group and the touch views are separate fields, and
     * nothing here links them. Any forwarding of touches from the touch views to the buttons must
     * be wired by the caller.
     */
    @NonNull
    public final RadioButton targetTypeKeywordButton;
    @NonNull
    public final RadioGroup targetTypeRadioGroup;
    @NonNull
    public final LinearLayout targetTypeRadioTouchGroup;
    @NonNull
    public final View targetTypeRadioTouchKeywordView;
    @NonNull
    public final View targetTypeRadioTouchTagView;
    @NonNull
    public final RadioButton targetTypeTagButton;
    @NonNull
    public final TextView targetTypeTitle;
    @NonNull
    public final TextView title;
    /**
     * Stores each argument without checks or lookups. bind is the path that guarantees non-null
     * arguments, so a direct call must supply real views itself.
     */
    public BottomSheetSearchConfigBinding(@NonNull LinearLayout root, @NonNull TextView applyButton,
                                          @NonNull NestedScrollView scrollView,
                                          @NonNull RadioButton sortCommentCountAscButton,
                                          @NonNull RadioButton sortCommentCountDescButton,
                                          @NonNull RadioButton sortDurationAscButton,
                                          @NonNull RadioButton sortDurationDescButton,
                                          @NonNull RadioButton sortLastCommentPostedAtAscButton,
                                          @NonNull RadioButton sortLastCommentPostedAtDescButton,
                                          @NonNull RadioButton sortMylistCountAscButton,
                                          @NonNull RadioButton sortMylistCountDescButton,
                                          @NonNull RadioButton sortPersonalizedButton,
                                          @NonNull RadioButton sortPopularButton,
                                          @NonNull RadioGroup sortTypeRadioGroup,
                                          @NonNull RadioButton sortRegisteredAtAscButton,
                                          @NonNull RadioButton sortRegisteredAtDescButton,
                                          @NonNull TextView sortTypeTitle,
                                          @NonNull RadioButton sortViewCountAscButton,
                                          @NonNull RadioButton sortViewCountDescButton,
                                          @NonNull RadioButton targetTypeKeywordButton,
                                          @NonNull RadioGroup targetTypeRadioGroup,
                                          @NonNull LinearLayout targetTypeRadioTouchGroup,
                                          @NonNull View targetTypeRadioTouchKeywordView,
                                          @NonNull View targetTypeRadioTouchTagView,
                                          @NonNull RadioButton targetTypeTagButton,
                                          @NonNull TextView targetTypeTitle,
                                          @NonNull TextView title) {
        // Each field is assigned once here and never again, because all fields are final.
        this.root = root;
        this.applyButton = applyButton;
        this.scrollView = scrollView;
        this.sortCommentCountAscButton = sortCommentCountAscButton;
        this.sortCommentCountDescButton = sortCommentCountDescButton;
        this.sortDurationAscButton = sortDurationAscButton;
        this.sortDurationDescButton = sortDurationDescButton;
        this.sortLastCommentPostedAtAscButton = sortLastCommentPostedAtAscButton;
        this.sortLastCommentPostedAtDescButton = sortLastCommentPostedAtDescButton;
        this.sortMylistCountAscButton = sortMylistCountAscButton;
        this.sortMylistCountDescButton = sortMylistCountDescButton;
        this.sortPersonalizedButton = sortPersonalizedButton;
        this.sortPopularButton = sortPopularButton;
        this.sortTypeRadioGroup = sortTypeRadioGroup;
        this.sortRegisteredAtAscButton = sortRegisteredAtAscButton;
        this.sortRegisteredAtDescButton = sortRegisteredAtDescButton;
        this.sortTypeTitle = sortTypeTitle;
        this.sortViewCountAscButton = sortViewCountAscButton;
        this.sortViewCountDescButton = sortViewCountDescButton;
        this.targetTypeKeywordButton = targetTypeKeywordButton;
        this.targetTypeRadioGroup = targetTypeRadioGroup;
        this.targetTypeRadioTouchGroup = targetTypeRadioTouchGroup;
        this.targetTypeRadioTouchKeywordView = targetTypeRadioTouchKeywordView;
        this.targetTypeRadioTouchTagView = targetTypeRadioTouchTagView;
        this.targetTypeTagButton = targetTypeTagButton;
        this.targetTypeTitle = targetTypeTitle;
        this.title = title;
    }

    /**
     * Resolves the children of an already inflated tree by id and builds the binding, or throws if
     * any child is absent. It does not inflate, so rootView must carry these ids and have a
     * LinearLayout on top.
     */
    @NonNull
    public static BottomSheetSearchConfigBinding bind(@NonNull View rootView) {
        // Every child view is required; the first missing id is reported below.
        int id;
        // The labeled block lets any failed lookup jump past the return in one step. Falling out
        // of the block is the only way to reach the throw, and at that point id still holds the id
        // that was just looked up.
        missingId: {
            // id is assigned before each lookup rather than after, so when a lookup fails the code
            // after the block can name exactly that id.
            id = R.id.bottom_sheet_search_config_apply_button;
            // findChildViewById searches the views beneath rootView for this id and returns null
            // when none matches. The result is assigned to a typed local, so a view of another
            // class under the same id fails with ClassCastException rather than returning null.
            TextView applyButton = ViewBindings.findChildViewById(rootView, id);
            // Stopping at the first null means the checks run in the order written, which follows
            // the id names alphabetically. For example, if both the apply button and the title
            // were missing, only the apply button's id would be reported.
            if (applyButton == null) {
                break missingId;
            }

            // The scroll view is checked second because its id sorts right after the apply
            // button's. Reordering the checks changes which id is reported when several views are
            // missing.
            id = R.id.bottom_sheet_search_config_scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_comment_count_asc_radio_button;
            RadioButton sortCommentCountAscButton = ViewBindings.findChildViewById(rootView, id);
            if (sortCommentCountAscButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_comment_count_desc_radio_button;
            RadioButton sortCommentCountDescButton = ViewBindings.findChildViewById(rootView, id);
            if (sortCommentCountDescButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_duration_asc_radio_button;
            RadioButton sortDurationAscButton = ViewBindings.findChildViewById(rootView, id);
            if (sortDurationAscButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_duration_desc_radio_button;
            RadioButton sortDurationDescButton = ViewBindings.findChildViewById(rootView, id);
            if (sortDurationDescButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_last_comment_posted_at_asc_radio_button;
            RadioButton sortLastCommentPostedAtAscButton = ViewBindings.findChildViewById(rootView, id);
            if (sortLastCommentPostedAtAscButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_last_comment_posted_at_desc_radio_button;
            RadioButton sortLastCommentPostedAtDescButton = ViewBindings.findChildViewById(rootView, id);
            if (sortLastCommentPostedAtDescButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_mylist_count_asc_radio_button;
            RadioButton sortMylistCountAscButton = ViewBindings.findChildViewById(rootView, id);
            if (sortMylistCountAscButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_mylist_count_desc_radio_button;
            RadioButton sortMylistCountDescButton = ViewBindings.findChildViewById(rootView, id);
            if (sortMylistCountDescButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_personalized_radio_button;
            RadioButton sortPersonalizedButton = ViewBindings.findChildViewById(rootView, id);
            if (sortPersonalizedButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_popular_radio_button;
            RadioButton sortPopularButton = ViewBindings.findChildViewById(rootView, id);
            if (sortPopularButton == null) {
                break missingId;
            }

            // The sort radio group is checked between the popular and registered-at buttons
            // because the checks follow id names alphabetically.
            id = R.id.bottom_sheet_search_config_sort_type_radio_group;
            RadioGroup sortTypeRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (sortTypeRadioGroup == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_registered_at_asc_radio_button;
            RadioButton sortRegisteredAtAscButton = ViewBindings.findChildViewById(rootView, id);
            if (sortRegisteredAtAscButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_registered_at_desc_radio_button;
            RadioButton sortRegisteredAtDescButton = ViewBindings.findChildViewById(rootView, id);
            if (sortRegisteredAtDescButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_title;
            TextView sortTypeTitle = ViewBindings.findChildViewById(rootView, id);
            if (sortTypeTitle == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_view_count_asc_radio_button;
            RadioButton sortViewCountAscButton = ViewBindings.findChildViewById(rootView, id);
            if (sortViewCountAscButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_sort_type_view_count_desc_radio_button;
            RadioButton sortViewCountDescButton = ViewBindings.findChildViewById(rootView, id);
            if (sortViewCountDescButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_target_type_keyword_radio_button;
            RadioButton targetTypeKeywordButton = ViewBindings.findChildViewById(rootView, id);
            if (targetTypeKeywordButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_target_type_radio_group;
            RadioGroup targetTypeRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (targetTypeRadioGroup == null) {
                break missingId;
            }

            // The touch group and the two touch views are typed as LinearLayout and plain View. A
            // layout that changes them to other view classes still passes as long as they stay
            // assignable to those types.
            id = R.id.bottom_sheet_search_config_target_type_radio_touch_group;
            LinearLayout targetTypeRadioTouchGroup = ViewBindings.findChildViewById(rootView, id);
            if (targetTypeRadioTouchGroup == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_target_type_radio_touch_keyword_view;
            View targetTypeRadioTouchKeywordView = ViewBindings.findChildViewById(rootView, id);
            if (targetTypeRadioTouchKeywordView == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_target_type_radio_touch_tag_view;
            View targetTypeRadioTouchTagView = ViewBindings.findChildViewById(rootView, id);
            if (targetTypeRadioTouchTagView == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_target_type_tag_radio_button;
            RadioButton targetTypeTagButton = ViewBindings.findChildViewById(rootView, id);
            if (targetTypeTagButton == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_search_config_target_type_title;
            TextView targetTypeTitle = ViewBindings.findChildViewById(rootView, id);
            if (targetTypeTitle == null) {
                break missingId;
            }

            // title is the last check. Reaching the return below means every lookup in the block
            // found its view.
            id = R.id.bottom_sheet_search_config_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The LinearLayout cast is the only requirement placed on rootView itself. Because it
            // runs after all lookups, a wrong top element surfaces as ClassCastException rather
            // than as a missing-id message.
            return new BottomSheetSearchConfigBinding((LinearLayout) rootView, applyButton,
                    scrollView, sortCommentCountAscButton, sortCommentCountDescButton,
                    sortDurationAscButton, sortDurationDescButton, sortLastCommentPostedAtAscButton,
                    sortLastCommentPostedAtDescButton, sortMylistCountAscButton,
                    sortMylistCountDescButton, sortPersonalizedButton, sortPopularButton,
                    sortTypeRadioGroup, sortRegisteredAtAscButton, sortRegisteredAtDescButton,
                    sortTypeTitle, sortViewCountAscButton, sortViewCountDescButton,
                    targetTypeKeywordButton, targetTypeRadioGroup, targetTypeRadioTouchGroup,
                    targetTypeRadioTouchKeywordView, targetTypeRadioTouchTagView,
                    targetTypeTagButton, targetTypeTitle, title);
        }
        // Turns the numeric id into its full resource name for the message. getResourceName throws
        // Resources.NotFoundException if rootView's resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException whose message ends with the
        // resource name of the first id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Shortcut for a free-standing tree. With no parent, the inflated root gets no layout params
     * from a parent, and the caller must add it to a container itself.
     */
    @NonNull
    public static BottomSheetSearchConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds it to parent, then binds it. parent must be non-null
     * when attachToParent is true, since addView is called on it directly.
     */
    @NonNull
    public static BottomSheetSearchConfigBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // attachToRoot is always false here, even when a parent is given. The inflater still uses
        // parent to create layout params for the root, and the add happens below, so bind receives
        // the inflated root rather than the parent that inflate would return when attaching.
        View root = inflater.inflate(R.layout.bottom_sheet_search_config, parent, false);
        if (attachToParent) {
            // The root is added before bind runs, so if a view is missing, bind throws while the
            // root is already inside parent.
            parent.addView(root);
        }
        // bind performs all lookups on the inflated root, so any absent id surfaces here as a
        // NullPointerException.
        return bind(root);
    }

}
