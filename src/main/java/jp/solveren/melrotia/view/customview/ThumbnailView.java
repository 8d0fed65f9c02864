/*
 * Lays out up to four image URLs in a vertical stack. One URL fills the view, two or three share
 * the height equally, and four form a 2x2 grid of two weighted rows. An empty list shows the
 * placeholder, if one was set. Images load through the injected Picasso with the placeholder and a
 * CropBlackAreaTransformation. Each update runs on attach or on setThumbnailSources: it first
 * returns every ImageView to a pool and removes all children, then obtainImageView takes views
 * from that pool before creating new ones.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import jp.solveren.melrotia.MelroTia;
import jp.solveren.melrotia.R;
import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.util.CropBlackAreaTransformation;

import mortar.dagger2support.DaggerService;

/**
 * 1~4個の画像を受け取ってうまいこと表示するViewです。
 *
 */
public class ThumbnailView extends LinearLayout {

    /**
     * Set through ThumbnailView_MembersInjector from the AppComponent; it stays null in edit mode,
     * where no injection runs.
     */
    @Inject
    Picasso picasso;

    private Drawable placeholderDrawable;

    /**
     * setThumbnailSources replaces this with the caller's own list instead of copying it.
     */
    private List<String> thumbnails = new ArrayList<>();

    /**
     * Being a HashSet, the pool holds each view once even if it is added twice, and it hands views
     * out in no set order.
     */
    private Set<ImageView> imageViewPool = new HashSet<>();

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Previews in the layout editor skip injection.
        if (!isInEditMode()) {
            ((AppComponent) DaggerService.getDaggerComponent((MelroTia) context.getApplicationContext())).inject(this);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailView);
        int placeholderResId = a.getResourceId(R.styleable.ThumbnailView_tv_placeholder, 0);
        // A resource id of 0 means the attribute is absent, and placeholderDrawable then stays
        // null.
        Drawable placeholder = placeholderResId != 0 ? ContextCompat.getDrawable(context, placeholderResId) : null;
        if (placeholder != null) {
            this.placeholderDrawable = placeholder;
        }
        a.recycle();


        // Vertical orientation lets children with height 0 and weight 1 share the height equally.
        setOrientation(VERTICAL);
    }

    private ImageView obtainImageView() {
        ImageView view = null;
        if (imageViewPool.size() != 0) {
            // Any pooled view will do, because every caller sets its layout params and content
            // again.
            view = imageViewPool.iterator().next();
        }
        if (view == null) {
            view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Removing the view from the pool keeps it from being handed out twice in one update; for
        // a newly created view this call does nothing.
        imageViewPool.remove(view); // 次回以降同じインスタンスを使わないようにする
        return view;
    }

    /**
     * 書き換える際に再利用プールにぶち込んでおき、都度使い回す方針。
     * このメソッドは画面更新の度に、現在保持しているImageViewを全て再利用プールに返却する。
     */
    private void recycleChildViews() {
        // Direct children are either ImageViews (placeholder and the one-to-three layouts) or
        // LinearLayout rows (the 2x2 layout).
        for (int i = 0; i < getChildCount(); i++) {

            View view = getChildAt(i);
            if (view instanceof ImageView) {
                // Cancelling the request stops a pending load from writing into the view after it
                // has been reused for another URL.
                picasso.cancelRequest(((ImageView) view));
                imageViewPool.add(((ImageView) view));
            } else if (view instanceof LinearLayout) {
                for (int j = 0; (j < ((LinearLayout) view).getChildCount()); j++) {
                    View child = ((LinearLayout) view).getChildAt(j);
                    if (child instanceof ImageView) {
                        imageViewPool.add(((ImageView) child));
                    }
                }
                ((LinearLayout) view).removeAllViews();
            }
        }
        // Children are removed only after the loop, so the indices stay valid while iterating.
        removeAllViews();
    }

    private void updateThumbnails() {
        recycleChildViews();
        // With no URLs and no placeholder, control goes to the else branch, where a size of 0
        // matches no case and the view stays empty.
        if (thumbnails.size() == 0 && placeholderDrawable != null) {
            ImageView view = obtainImageView();
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (placeholderDrawable != null) {
                view.setImageDrawable(placeholderDrawable);
            }
            addView(view);
        } else {
            // Only the first four URLs are copied; for example, six URLs become four and use the
            // 2x2 layout.
            List thumbnailUriLists = new ArrayList<>(thumbnails.subList(0, Math.min(thumbnails.size(), 4))); // 5枚目以降は表示しない
            switch (thumbnailUriLists.size()) {
                case 1:
                    ImageView view = obtainImageView();
                    view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    int pos = 0;

                    RequestCreator requestCreator1 = picasso.load((String) thumbnailUriLists.get(pos));
                    if (placeholderDrawable != null) {
                        requestCreator1.placeholder(placeholderDrawable);
                    }
                    requestCreator1.transform(new CropBlackAreaTransformation());
                    requestCreator1.into(view);
                    addView(view);
                    break;
                case 4: // 2x2
                    LinearLayout layout = null;
                    int count = 0;
                    for (String urlString : ((List<String>) thumbnailUriLists)) {
                        // Counts 0 and 2 start a new row, so URLs 0 and 1 fill the first row and
                        // URLs 2 and 3 fill the second.
                        if (count % 2 == 0) {
                            // 2つおきに行を作成
                            layout = new LinearLayout(getContext());
                            // Height 0 with weight 1 gives each of the two rows half the height.
                            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
                            layout.setOrientation(HORIZONTAL);
                            layout.setLayoutParams(params);
                            addView(layout);
                        }

                        ImageView imageView = obtainImageView();
                        // Width 0 with weight 1 splits each row into two equal columns.
                        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                        imageView.setLayoutParams(params);
                        RequestCreator requestCreator = picasso.load(urlString);
                        if (placeholderDrawable != null) {
                            requestCreator.placeholder(placeholderDrawable);
                        }
                        requestCreator.transform(new CropBlackAreaTransformation());
                        requestCreator.into(imageView);

                        if (layout != null) {
                            layout.addView(imageView);
                        }
                        count += 1;
                    }
                    break;
                case 2:
                case 3:
                    for (String urlString : ((List<String>) thumbnailUriLists)) {
                        ImageView imageView = obtainImageView();
                        // Each image takes an equal share of the height: halves for two URLs,
                        // thirds for three.
                        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
                        imageView.setLayoutParams(params);
                        RequestCreator requestCreator = picasso.load(urlString);
                        if (placeholderDrawable != null) {
                            requestCreator.placeholder(placeholderDrawable);
                        }
                        requestCreator.transform(new CropBlackAreaTransformation());
                        requestCreator.into(imageView);
                        addView(imageView);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout is rebuilt on every attach, so images load again each time the view joins a
        // window.
        updateThumbnails();
    }

    public void setThumbnailSources(List<String> thumbnails) {
        // The list must not be null, since updateThumbnails calls size on it.
        this.thumbnails = thumbnails;
        updateThumbnails();
    }
}
