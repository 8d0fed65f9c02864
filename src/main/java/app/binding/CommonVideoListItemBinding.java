/*
 * Wraps one row of the common_video_list_item layout, giving typed access to its thumbnail, title,
 * date, counts, labels and control icons. inflate creates the row under an optional parent and
 * calls bind, which finds seventeen descendants by id in a fixed order and throws on the first one
 * missing. videoListItemContainer is not looked up at all but is the root itself cast to
 * ConstraintLayout, so the binding carries the root under two names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.library.CacheStateView;

/**
 * Nineteen public final references: the root, the same root again as videoListItemContainer, and
 * seventeen views found beneath it.
 */
public final class CommonVideoListItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final CacheStateView videoListItemCacheState;

    public final ImageView videoListItemChoiceState;

    /**
     * Refers to the same object as rootView when built by bind, so changes made through either
     * field affect one view.
     */
    public final ConstraintLayout videoListItemContainer;

    public final TextView videoListItemDate;

    public final TextView videoListItemInfo;

    public final TextView videoListItemLabelPaymentRequired;

    public final LinearLayout videoListItemLabelPremiumLimited;

    public final TextView videoListItemLabelPremiumLimitedText;

    public final TextView videoListItemLikeCount;

    public final TextView videoListItemMylistCount;

    public final ImageView videoListItemNotPlayableFilter;

    public final TextView videoListItemPlayCount;

    public final TextView videoListItemRestrictedText;

    public final ImageView videoListItemSortHandle;

    public final ImageView videoListItemThreePoint;

    public final ImageView videoListItemThumbnail;

    public final CardView videoListItemThumbnailContainer;

    public final TextView videoListItemTitle;

    /**
     * Takes rootView and videoListItemContainer as separate parameters, though bind passes one
     * object for both; nothing here checks for null or for that identity, which holds only for
     * instances made by bind.
     */
    public CommonVideoListItemBinding(ConstraintLayout rootView,
            CacheStateView videoListItemCacheState,
            ImageView videoListItemChoiceState,
            ConstraintLayout videoListItemContainer,
            TextView videoListItemDate, TextView videoListItemInfo,
            TextView videoListItemLabelPaymentRequired,
            LinearLayout videoListItemLabelPremiumLimited,
            TextView videoListItemLabelPremiumLimitedText,
            TextView videoListItemLikeCount, TextView videoListItemMylistCount,
            ImageView videoListItemNotPlayableFilter,
            TextView videoListItemPlayCount,
            TextView videoListItemRestrictedText,
            ImageView videoListItemSortHandle, ImageView videoListItemThreePoint,
            ImageView videoListItemThumbnail,
            CardView videoListItemThumbnailContainer,
            TextView videoListItemTitle) {
        this.rootView = rootView;
        this.videoListItemCacheState = videoListItemCacheState;
        this.videoListItemChoiceState = videoListItemChoiceState;
        this.videoListItemContainer = videoListItemContainer;
        this.videoListItemDate = videoListItemDate;
        this.videoListItemInfo = videoListItemInfo;
        this.videoListItemLabelPaymentRequired = videoListItemLabelPaymentRequired;
        this.videoListItemLabelPremiumLimited = videoListItemLabelPremiumLimited;
        this.videoListItemLabelPremiumLimitedText = videoListItemLabelPremiumLimitedText;
        this.videoListItemLikeCount = videoListItemLikeCount;
        this.videoListItemMylistCount = videoListItemMylistCount;
        this.videoListItemNotPlayableFilter = videoListItemNotPlayableFilter;
        this.videoListItemPlayCount = videoListItemPlayCount;
        this.videoListItemRestrictedText = videoListItemRestrictedText;
        this.videoListItemSortHandle = videoListItemSortHandle;
        this.videoListItemThreePoint = videoListItemThreePoint;
        this.videoListItemThumbnail = videoListItemThumbnail;
        this.videoListItemThumbnailContainer = videoListItemThumbnailContainer;
        this.videoListItemTitle = videoListItemTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Needs rootView to be a ConstraintLayout holding all seventeen child ids. Each null result
     * skips the rest of the chain and reaches the throw, so only the first missing id is reported
     * even when several are absent.
     */
    public static CommonVideoListItemBinding bind(View rootView) {
        // Tracks the id being looked up; on failure it still names the view that returned null.
        int i;
        i = R.id.video_list_item_cache_state;
        // findChildViewById walks only the children of rootView and their subtrees, returning null
        // when rootView is not a ViewGroup or no match exists.
        CacheStateView videoListItemCacheState = ViewBindings.findChildViewById(rootView, i);
        if (videoListItemCacheState != null) {
            i = R.id.video_list_item_choice_state;
            ImageView videoListItemChoiceState = ViewBindings.findChildViewById(rootView, i);
            if (videoListItemChoiceState != null) {
                // The container is the root, cast rather than looked up because the helper never
                // matches rootView itself. This cast runs after only two lookups, so a root of
                // another class throws ClassCastException before the remaining views are checked.
                ConstraintLayout videoListItemContainer = (ConstraintLayout) rootView;
                i = R.id.video_list_item_date;
                TextView videoListItemDate = ViewBindings.findChildViewById(rootView, i);
                if (videoListItemDate != null) {
                    i = R.id.video_list_item_info;
                    TextView videoListItemInfo = ViewBindings.findChildViewById(rootView, i);
                    if (videoListItemInfo != null) {
                        i = R.id.video_list_item_label_payment_required;
                        TextView videoListItemLabelPaymentRequired = ViewBindings.findChildViewById(rootView, i);
                        if (videoListItemLabelPaymentRequired != null) {
                            i = R.id.video_list_item_label_premium_limited;
                            LinearLayout videoListItemLabelPremiumLimited = ViewBindings.findChildViewById(rootView, i);
                            if (videoListItemLabelPremiumLimited != null) {
                                i = R.id.video_list_item_label_premium_limited_text;
                                TextView videoListItemLabelPremiumLimitedText = ViewBindings.findChildViewById(rootView, i);
                                if (videoListItemLabelPremiumLimitedText != null) {
                                    i = R.id.video_list_item_like_count;
                                    TextView videoListItemLikeCount = ViewBindings.findChildViewById(rootView, i);
                                    if (videoListItemLikeCount != null) {
                                        i = R.id.video_list_item_mylist_count;
                                        TextView videoListItemMylistCount = ViewBindings.findChildViewById(rootView, i);
                                        if (videoListItemMylistCount != null) {
                                            i = R.id.video_list_item_not_playable_filter;
                                            ImageView videoListItemNotPlayableFilter = ViewBindings.findChildViewById(rootView, i);
                                            if (videoListItemNotPlayableFilter != null) {
                                                i = R.id.video_list_item_play_count;
                                                TextView videoListItemPlayCount = ViewBindings.findChildViewById(rootView, i);
                                                if (videoListItemPlayCount != null) {
                                                    i = R.id.video_list_item_restricted_text;
                                                    TextView videoListItemRestrictedText = ViewBindings.findChildViewById(rootView, i);
                                                    if (videoListItemRestrictedText != null) {
                                                        i = R.id.video_list_item_sort_handle;
                                                        ImageView videoListItemSortHandle = ViewBindings.findChildViewById(rootView, i);
                                                        if (videoListItemSortHandle != null) {
                                                            i = R.id.video_list_item_three_point;
                                                            ImageView videoListItemThreePoint = ViewBindings.findChildViewById(rootView, i);
                                                            if (videoListItemThreePoint != null) {
                                                                i = R.id.video_list_item_thumbnail;
                                                                ImageView videoListItemThumbnail = ViewBindings.findChildViewById(rootView, i);
                                                                if (videoListItemThumbnail != null) {
                                                                    i = R.id.video_list_item_thumbnail_container;
                                                                    CardView videoListItemThumbnailContainer = ViewBindings.findChildViewById(rootView, i);
                                                                    if (videoListItemThumbnailContainer != null) {
                                                                        i = R.id.video_list_item_title;
                                                                        TextView videoListItemTitle = ViewBindings.findChildViewById(rootView, i);
                                                                        if (videoListItemTitle != null) {
                                                                            // rootView is cast again and passed beside
                                                                            // videoListItemContainer, so the two fields end up
                                                                            // holding one object.
                                                                            return new CommonVideoListItemBinding((ConstraintLayout) rootView, videoListItemCacheState, videoListItemChoiceState, videoListItemContainer, videoListItemDate, videoListItemInfo, videoListItemLabelPaymentRequired, videoListItemLabelPremiumLimited, videoListItemLabelPremiumLimitedText, videoListItemLikeCount, videoListItemMylistCount, videoListItemNotPlayableFilter, videoListItemPlayCount, videoListItemRestrictedText, videoListItemSortHandle, videoListItemThreePoint, videoListItemThumbnail, videoListItemThumbnailContainer, videoListItemTitle);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with a layout lacking the sort handle, the first twelve lookups succeed, i
        // becomes R.id.video_list_item_sort_handle, that check fails, and the exception message
        // ends with the resource name for id/video_list_item_sort_handle.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * Only this three-argument form exists here, so callers always supply the parent argument,
     * which may be null when attachToParent is false.
     */
    public static CommonVideoListItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Giving the parent without attaching lets the inflater derive the row's layout parameters
        // from it while still returning the row's own root for bind.
        View root = inflater.inflate(R.layout.common_video_list_item, parent, false);
        if (attachToParent) {
            // With attachToParent true the row is appended as the last child of parent, so parent
            // must be non-null on this path.
            parent.addView(root);
        }
        // Binding happens last, so with attachToParent true a row missing a view is already in
        // parent when the exception is thrown.
        return CommonVideoListItemBinding.bind(root);
    }
}
