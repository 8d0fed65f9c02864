/*
 * Holds typed views for a ranking row from the default_ranking_item layout: three rank views found
 * under ranking_item_* ids, plus nineteen video row views found under video_list_item_* ids, such
 * as title, thumbnail, counts, labels and state icons. inflate creates the row and hands it to
 * bind, which looks up all twenty-one children in one fixed order. Any child not found ends the
 * chain, and bind throws naming that id. Otherwise one constructor call fills every final field.
 * Unlike the playlist row, container here is a separate child found by id, not the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.library.CacheStateView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RankingItemBinding implements ViewBinding {
    /**
     * The row root, cast from the view given to bind only after all children are found.
     */
    public final ConstraintLayout root;
    /**
     * The first three fields are the rank display (an image, a number and their FrameLayout
     * wrapper), looked up under ranking_item_* ids.
     */
    public final ImageView rankImage;
    public final TextView rankNumber;
    public final FrameLayout rankWrapper;
    /**
     * From here on, fields come from video_list_item_* ids within the same row.
     */
    public final CacheStateView cacheState;
    public final ImageView choiceState;
    /**
     * Found by the video_list_item_container id rather than taken from the root, so it is a child
     * of root and not root itself.
     */
    public final ConstraintLayout container;
    public final TextView date;
    public final TextView info;
    public final TextView labelPaymentRequired;
    /**
     * A LinearLayout label with its own TextView in labelPremiumLimitedText; both are required by
     * bind.
     */
    public final LinearLayout labelPremiumLimited;
    public final TextView labelPremiumLimitedText;
    public final TextView likeCount;
    public final TextView mylistCount;
    public final ImageView notPlayableFilter;
    public final TextView playCount;
    public final TextView restrictedText;
    public final ImageView sortHandle;
    public final ImageView threePoint;
    public final ImageView thumbnail;
    public final CardView thumbnailContainer;
    public final TextView title;
    
    /**
     * Twenty-two positional arguments, many of the same type (ten TextViews, seven ImageViews), so
     * a reordering that still compiles can silently attach the wrong views to fields.
     */
    public RankingItemBinding(
            final ConstraintLayout root,
            final ImageView rankImage,
            final TextView rankNumber,
            final FrameLayout rankWrapper,
            final CacheStateView cacheState,
            final ImageView choiceState,
            final ConstraintLayout container,
            final TextView date,
            final TextView info,
            final TextView labelPaymentRequired,
            final LinearLayout labelPremiumLimited,
            final TextView labelPremiumLimitedText,
            final TextView likeCount,
            final TextView mylistCount,
            final ImageView notPlayableFilter,
            final TextView playCount,
            final TextView restrictedText,
            final ImageView sortHandle,
            final ImageView threePoint,
            final ImageView thumbnail,
            final CardView thumbnailContainer,
            final TextView title
    ) {
        this.root = root;
        this.rankImage = rankImage;
        this.rankNumber = rankNumber;
        this.rankWrapper = rankWrapper;
        this.cacheState = cacheState;
        this.choiceState = choiceState;
        this.container = container;
        this.date = date;
        this.info = info;
        this.labelPaymentRequired = labelPaymentRequired;
        this.labelPremiumLimited = labelPremiumLimited;
        this.labelPremiumLimitedText = labelPremiumLimitedText;
        this.likeCount = likeCount;
        this.mylistCount = mylistCount;
        this.notPlayableFilter = notPlayableFilter;
        this.playCount = playCount;
        this.restrictedText = restrictedText;
        this.sortHandle = sortHandle;
        this.threePoint = threePoint;
        this.thumbnail = thumbnail;
        this.thumbnailContainer = thumbnailContainer;
        this.title = title;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
    
    @NonNull
    public static RankingItemBinding bind(@NonNull final View view) {
        // viewId always holds the id of the lookup in progress, so the exception at the end
        // reports the first missing child, not the last one checked.
        int viewId = R.id.ranking_item_rank_image;
        final ImageView rankImage = (ImageView)ViewBindings.findChildViewById(view, R.id.ranking_item_rank_image);
        if (rankImage != null) {
            viewId = R.id.ranking_item_rank_number;
            final TextView rankNumber = (TextView)ViewBindings.findChildViewById(view, R.id.ranking_item_rank_number);
            if (rankNumber != null) {
                viewId = R.id.ranking_item_rank_wrapper;
                final FrameLayout rankWrapper = (FrameLayout)ViewBindings.findChildViewById(view, R.id.ranking_item_rank_wrapper);
                if (rankWrapper != null) {
                    // The id prefix switches from ranking_item_ to video_list_item_ here; both
                    // sets are looked up on the same root view.
                    viewId = R.id.video_list_item_cache_state;
                    final CacheStateView cacheState = (CacheStateView)ViewBindings.findChildViewById(view, R.id.video_list_item_cache_state);
                    if (cacheState != null) {
                        viewId = R.id.video_list_item_choice_state;
                        final ImageView choiceState = (ImageView)ViewBindings.findChildViewById(view, R.id.video_list_item_choice_state);
                        if (choiceState != null) {
                            // A required child lookup, unlike the playlist row, which reuses its
                            // root for container.
                            viewId = R.id.video_list_item_container;
                            final ConstraintLayout container = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.video_list_item_container);
                            if (container != null) {
                                viewId = R.id.video_list_item_date;
                                final TextView date = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_date);
                                if (date != null) {
                                    viewId = R.id.video_list_item_info;
                                    final TextView info = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_info);
                                    if (info != null) {
                                        viewId = R.id.video_list_item_label_payment_required;
                                        final TextView labelPaymentRequired = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_label_payment_required);
                                        if (labelPaymentRequired != null) {
                                            viewId = R.id.video_list_item_label_premium_limited;
                                            final LinearLayout labelPremiumLimited = (LinearLayout)ViewBindings.findChildViewById(view, R.id.video_list_item_label_premium_limited);
                                            if (labelPremiumLimited != null) {
                                                viewId = R.id.video_list_item_label_premium_limited_text;
                                                final TextView labelPremiumLimitedText = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_label_premium_limited_text);
                                                if (labelPremiumLimitedText != null) {
                                                    viewId = R.id.video_list_item_like_count;
                                                    final TextView likeCount = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_like_count);
                                                    if (likeCount != null) {
                                                        viewId = R.id.video_list_item_mylist_count;
                                                        final TextView mylistCount = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_mylist_count);
                                                        if (mylistCount != null) {
                                                            viewId = R.id.video_list_item_not_playable_filter;
                                                            final ImageView notPlayableFilter = (ImageView)ViewBindings.findChildViewById(view, R.id.video_list_item_not_playable_filter);
                                                            if (notPlayableFilter != null) {
                                                                viewId = R.id.video_list_item_play_count;
                                                                final TextView playCount = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_play_count);
                                                                if (playCount != null) {
                                                                    viewId = R.id.video_list_item_restricted_text;
                                                                    final TextView restrictedText = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_restricted_text);
                                                                    if (restrictedText != null) {
                                                                        viewId = R.id.video_list_item_sort_handle;
                                                                        final ImageView sortHandle = (ImageView)ViewBindings.findChildViewById(view, R.id.video_list_item_sort_handle);
                                                                        if (sortHandle != null) {
                                                                            viewId = R.id.video_list_item_three_point;
                                                                            final ImageView threePoint = (ImageView)ViewBindings.findChildViewById(view, R.id.video_list_item_three_point);
                                                                            if (threePoint != null) {
                                                                                viewId = R.id.video_list_item_thumbnail;
                                                                                final ImageView thumbnail = (ImageView)ViewBindings.findChildViewById(view, R.id.video_list_item_thumbnail);
                                                                                if (thumbnail != null) {
                                                                                    viewId = R.id.video_list_item_thumbnail_container;
                                                                                    final CardView thumbnailContainer = (CardView)ViewBindings.findChildViewById(view, R.id.video_list_item_thumbnail_container);
                                                                                    if (thumbnailContainer != null) {
                                                                                        viewId = R.id.video_list_item_title;
                                                                                        final TextView title = (TextView)ViewBindings.findChildViewById(view, R.id.video_list_item_title);
                                                                                        if (title != null) {
                                                                                            // The root cast is the last step, so a wrongly typed
                                                                                            // root yields ClassCastException only after every
                                                                                            // child has been found.
                                                                                            return new RankingItemBinding((ConstraintLayout)view, rankImage, rankNumber, rankWrapper, cacheState, choiceState, container, date, info, labelPaymentRequired, labelPremiumLimited, labelPremiumLimitedText, likeCount, mylistCount, notPlayableFilter, playCount, restrictedText, sortHandle, threePoint, thumbnail, thumbnailContainer, title);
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
                    }
                }
            }
        }
        // Example: if rankImage is found but rankNumber is not, viewId is ranking_item_rank_number
        // and the message ends with that id's full resource name; nothing after it is looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
    
    @NonNull
    public static RankingItemBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // attachToRoot is false so the inflated row root is returned and bound; attaching, when
        // requested, is done by addView afterwards.
        final View inflate = layoutInflater.inflate(R.layout.default_ranking_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
