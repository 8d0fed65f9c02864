/*
 * Binds one play-history entry layout, whose loaded views (title, nickname, user icon and profile,
 * labels, thumbnails) sit beside skeleton placeholders in the same ConstraintLayout root. inflate
 * builds R.layout.home_play_history_container_item, whose name differs from this class's, and
 * passes the root to bind. bind casts the root, then resolves eleven children by id, stopping at
 * the first missing one and throwing with its resource name. Real views and their skeleton twins
 * are both required and bound together. Which of them is visible is left to the code that uses the
 * binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.home.container.HomeThreeTileItemThumbnailView;

public final class PlayHistoryItemBinding implements ViewBinding {
    /**
     * The layout root; it is the same object as homePlayHistoryContainerItem, since the root
     * itself carries that id.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Assigned by casting the root, not by lookup, because findChildViewById searches only beneath
     * the root.
     */
    @NonNull
    public final ConstraintLayout homePlayHistoryContainerItem;

    /**
     * Placeholder for the detail area; bound alongside the real title and nickname views, which
     * are separate fields.
     */
    @NonNull
    public final LinearLayout homePlayHistoryItemDetailSkeleton;

    @NonNull
    public final TextView homePlayHistoryItemTitle;

    @NonNull
    public final TextView homePlayHistoryNickname;

    /**
     * Typed as a FrameLayout, like homePlayHistorySearchLabel; both must exist in the layout even
     * if only one is meant to be visible at a time.
     */
    @NonNull
    public final FrameLayout homePlayHistoryRankingLabel;

    @NonNull
    public final FrameLayout homePlayHistorySearchLabel;

    @NonNull
    public final ImageView homePlayHistoryUserIcon;

    @NonNull
    public final LinearLayout homePlayHistoryUserProfile;

    /**
     * Wraps the skeleton thumbnails, while homeThreeTileItemThumbnailContainerWrapper wraps the
     * real ones. Each pair of wrapper and content is bound by separate ids.
     */
    @NonNull
    public final CardView homeThreeTileItemThumbnailContainerSkeletonWrapper;

    @NonNull
    public final CardView homeThreeTileItemThumbnailContainerWrapper;

    /**
     * Both this and homeThreeTileItemThumbnailsSkeleton are HomeThreeTileItemThumbnailView
     * instances, so the same view class renders real content and placeholders.
     */
    @NonNull
    public final HomeThreeTileItemThumbnailView homeThreeTileItemThumbnails;

    @NonNull
    public final HomeThreeTileItemThumbnailView homeThreeTileItemThumbnailsSkeleton;

    /**
     * Takes the root and twelve children, thirteen references in all. bind passes the root twice,
     * once as rootView and once as homePlayHistoryContainerItem.
     */
    public PlayHistoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout homePlayHistoryContainerItem, @NonNull LinearLayout homePlayHistoryItemDetailSkeleton, @NonNull TextView homePlayHistoryItemTitle, @NonNull TextView homePlayHistoryNickname, @NonNull FrameLayout homePlayHistoryRankingLabel, @NonNull FrameLayout homePlayHistorySearchLabel, @NonNull ImageView homePlayHistoryUserIcon, @NonNull LinearLayout homePlayHistoryUserProfile, @NonNull CardView homeThreeTileItemThumbnailContainerSkeletonWrapper, @NonNull CardView homeThreeTileItemThumbnailContainerWrapper, @NonNull HomeThreeTileItemThumbnailView homeThreeTileItemThumbnails, @NonNull HomeThreeTileItemThumbnailView homeThreeTileItemThumbnailsSkeleton) {
        this.rootView = rootView;
        this.homePlayHistoryContainerItem = homePlayHistoryContainerItem;
        this.homePlayHistoryItemDetailSkeleton = homePlayHistoryItemDetailSkeleton;
        this.homePlayHistoryItemTitle = homePlayHistoryItemTitle;
        this.homePlayHistoryNickname = homePlayHistoryNickname;
        this.homePlayHistoryRankingLabel = homePlayHistoryRankingLabel;
        this.homePlayHistorySearchLabel = homePlayHistorySearchLabel;
        this.homePlayHistoryUserIcon = homePlayHistoryUserIcon;
        this.homePlayHistoryUserProfile = homePlayHistoryUserProfile;
        this.homeThreeTileItemThumbnailContainerSkeletonWrapper = homeThreeTileItemThumbnailContainerSkeletonWrapper;
        this.homeThreeTileItemThumbnailContainerWrapper = homeThreeTileItemThumbnailContainerWrapper;
        this.homeThreeTileItemThumbnails = homeThreeTileItemThumbnails;
        this.homeThreeTileItemThumbnailsSkeleton = homeThreeTileItemThumbnailsSkeleton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayHistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout file is home_play_history_container_item, so changes to this entry's views
        // are made there. false keeps the returned view as that layout's root.
        View root = inflater.inflate(R.layout.home_play_history_container_item, parent, false);
        // Attaches only on request; otherwise the caller (for example a list) is responsible for
        // adding the view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayHistoryItemBinding bind(@NonNull View rootView) {
        // Tracks the id being searched so the failure path reports the exact missing child out of
        // the eleven looked up.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException even if every child exists.
            ConstraintLayout homePlayHistoryContainerItem = (ConstraintLayout) rootView;
            // Eleven lookups follow in id name order, each guarded by the previous one's success.
            // For example, if home_play_history_user_icon is missing, the profile, both wrappers
            // and both thumbnail views are never searched, and the error names user_icon.
            id = R.id.home_play_history_item_detail_skeleton;
            LinearLayout homePlayHistoryItemDetailSkeleton = ViewBindings.findChildViewById(rootView, id);
            if (homePlayHistoryItemDetailSkeleton != null) {
                id = R.id.home_play_history_item_title;
                TextView homePlayHistoryItemTitle = ViewBindings.findChildViewById(rootView, id);
                if (homePlayHistoryItemTitle != null) {
                    id = R.id.home_play_history_nickname;
                    TextView homePlayHistoryNickname = ViewBindings.findChildViewById(rootView, id);
                    if (homePlayHistoryNickname != null) {
                        id = R.id.home_play_history_ranking_label;
                        FrameLayout homePlayHistoryRankingLabel = ViewBindings.findChildViewById(rootView, id);
                        if (homePlayHistoryRankingLabel != null) {
                            id = R.id.home_play_history_search_label;
                            FrameLayout homePlayHistorySearchLabel = ViewBindings.findChildViewById(rootView, id);
                            if (homePlayHistorySearchLabel != null) {
                                id = R.id.home_play_history_user_icon;
                                ImageView homePlayHistoryUserIcon = ViewBindings.findChildViewById(rootView, id);
                                if (homePlayHistoryUserIcon != null) {
                                    id = R.id.home_play_history_user_profile;
                                    LinearLayout homePlayHistoryUserProfile = ViewBindings.findChildViewById(rootView, id);
                                    if (homePlayHistoryUserProfile != null) {
                                        // The skeleton wrapper is searched before the real wrapper
                                        // because of id name order, so when both are missing the
                                        // skeleton one is reported.
                                        id = R.id.home_three_tile_item_thumbnail_container_skeleton_wrapper;
                                        CardView homeThreeTileItemThumbnailContainerSkeletonWrapper = ViewBindings.findChildViewById(rootView, id);
                                        if (homeThreeTileItemThumbnailContainerSkeletonWrapper != null) {
                                            id = R.id.home_three_tile_item_thumbnail_container_wrapper;
                                            CardView homeThreeTileItemThumbnailContainerWrapper = ViewBindings.findChildViewById(rootView, id);
                                            if (homeThreeTileItemThumbnailContainerWrapper != null) {
                                                id = R.id.home_three_tile_item_thumbnails;
                                                HomeThreeTileItemThumbnailView homeThreeTileItemThumbnails = ViewBindings.findChildViewById(rootView, id);
                                                if (homeThreeTileItemThumbnails != null) {
                                                    id = R.id.home_three_tile_item_thumbnails_skeleton;
                                                    HomeThreeTileItemThumbnailView homeThreeTileItemThumbnailsSkeleton = ViewBindings.findChildViewById(rootView, id);
                                                    if (homeThreeTileItemThumbnailsSkeleton != null) {
                                                        // Reached only after all eleven lookups succeeded;
                                                        // the root cast here repeats the one done at the top
                                                        // of the block.
                                                        return new PlayHistoryItemBinding((ConstraintLayout) rootView, homePlayHistoryContainerItem, homePlayHistoryItemDetailSkeleton, homePlayHistoryItemTitle, homePlayHistoryNickname, homePlayHistoryRankingLabel, homePlayHistorySearchLabel, homePlayHistoryUserIcon, homePlayHistoryUserProfile, homeThreeTileItemThumbnailContainerSkeletonWrapper, homeThreeTileItemThumbnailContainerWrapper, homeThreeTileItemThumbnails, homeThreeTileItemThumbnailsSkeleton);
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
            // Any null result ends the nesting and lands here; a full success has already
            // returned.
            break missingId;
        }
        // Turns the numeric id of the first missing child into its package:id/entry name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
