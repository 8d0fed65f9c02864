/*
 * Binds the ranking detail collection layout: a header image, three HomeRankingItemView rows and a
 * footer MaterialButton inside a LinearLayout root. inflate builds
 * R.layout.home_ranking_detail_collection and passes its root to bind. bind looks up the five
 * children and returns a binding only if all exist; otherwise it throws naming the first missing
 * id. The three item fields let callers fill each rank position separately without searching the
 * hierarchy again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.home.ranking.HomeRankingItemView;

public final class HomeRankingDetailCollectionBinding implements ViewBinding {
    /**
     * Cast from the inflated root by bind; getRoot returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * The first of three row views of the same type. Their position in the ranking comes only from
     * which id each was bound to.
     */
    @NonNull
    public final HomeRankingItemView homeRankingDetailCollectionFirstItem;

    /**
     * Typed as MaterialButton, so the layout must declare a MaterialButton (or subclass) under
     * this id.
     */
    @NonNull
    public final MaterialButton homeRankingDetailCollectionFooterButton;

    @NonNull
    public final ImageView homeRankingDetailCollectionHeaderImage;

    @NonNull
    public final HomeRankingItemView homeRankingDetailCollectionSecondItem;

    @NonNull
    public final HomeRankingItemView homeRankingDetailCollectionThirdItem;

    public HomeRankingDetailCollectionBinding(@NonNull LinearLayout rootView, @NonNull HomeRankingItemView homeRankingDetailCollectionFirstItem, @NonNull MaterialButton homeRankingDetailCollectionFooterButton, @NonNull ImageView homeRankingDetailCollectionHeaderImage, @NonNull HomeRankingItemView homeRankingDetailCollectionSecondItem, @NonNull HomeRankingItemView homeRankingDetailCollectionThirdItem) {
        this.rootView = rootView;
        this.homeRankingDetailCollectionFirstItem = homeRankingDetailCollectionFirstItem;
        this.homeRankingDetailCollectionFooterButton = homeRankingDetailCollectionFooterButton;
        this.homeRankingDetailCollectionHeaderImage = homeRankingDetailCollectionHeaderImage;
        this.homeRankingDetailCollectionSecondItem = homeRankingDetailCollectionSecondItem;
        this.homeRankingDetailCollectionThirdItem = homeRankingDetailCollectionThirdItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeRankingDetailCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false so it returns the inflated root itself, not the parent. That
        // root is then attached manually when attachToParent is true.
        View root = inflater.inflate(R.layout.home_ranking_detail_collection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeRankingDetailCollectionBinding bind(@NonNull View rootView) {
        // Tracks the id of the lookup currently running, so the error names the child that stopped
        // the chain.
        int id;
        missingId: {
            // Lookups run in id name order, not visual order: first item, footer button, header
            // image, second item, third item. For example, if the header image is missing, the
            // second and third item lookups never run and the error names
            // home_ranking_detail_collection_header_image.
            id = R.id.home_ranking_detail_collection_first_item;
            HomeRankingItemView homeRankingDetailCollectionFirstItem = ViewBindings.findChildViewById(rootView, id);
            if (homeRankingDetailCollectionFirstItem != null) {
                id = R.id.home_ranking_detail_collection_footer_button;
                MaterialButton homeRankingDetailCollectionFooterButton = ViewBindings.findChildViewById(rootView, id);
                if (homeRankingDetailCollectionFooterButton != null) {
                    id = R.id.home_ranking_detail_collection_header_image;
                    ImageView homeRankingDetailCollectionHeaderImage = ViewBindings.findChildViewById(rootView, id);
                    if (homeRankingDetailCollectionHeaderImage != null) {
                        id = R.id.home_ranking_detail_collection_second_item;
                        HomeRankingItemView homeRankingDetailCollectionSecondItem = ViewBindings.findChildViewById(rootView, id);
                        if (homeRankingDetailCollectionSecondItem != null) {
                            id = R.id.home_ranking_detail_collection_third_item;
                            HomeRankingItemView homeRankingDetailCollectionThirdItem = ViewBindings.findChildViewById(rootView, id);
                            if (homeRankingDetailCollectionThirdItem != null) {
                                // Reached only when all five lookups succeeded. The root is cast
                                // to LinearLayout, which throws ClassCastException for any other
                                // root type.
                                return new HomeRankingDetailCollectionBinding((LinearLayout) rootView, homeRankingDetailCollectionFirstItem, homeRankingDetailCollectionFooterButton, homeRankingDetailCollectionHeaderImage, homeRankingDetailCollectionSecondItem, homeRankingDetailCollectionThirdItem);
                            }
                        }
                    }
                }
            }
            // Any null lookup falls out of the nested checks to this break. Success returns
            // earlier, so reaching here always means a child is missing.
            break missingId;
        }
        // getResourceName turns the leftover numeric id into its package:id/entry form for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
