/*
 * Inflates a native-ad layout into itself at construction and fills it from an ADGNativeAd: the
 * main image loaded with Picasso, the title and sponsored texts, and an information icon. The
 * child views are looked up in initViews from the constructor, so bindAd can be called on any
 * constructed instance.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.nativead.ADGInformationIconView;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.R;

public class AdGenerationNativeAdvertView extends RelativeLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView sponsoredView;
    private FrameLayout iconContainer;

    public AdGenerationNativeAdvertView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the layout's children directly to this view, so the
        // findViewById calls below search inside it.
        inflate(context, R.layout.view_native_advert_ad_generation, this);

        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        sponsoredView = (TextView) findViewById(R.id.sponsored);
        iconContainer = (FrameLayout) findViewById(R.id.info_icon_container);
    }

    public void bindAd(ADGNativeAd nativeAd) {
        // The main image is optional; when it is absent, imageView is left as it was.
        if (nativeAd.getMainImage() != null) {
            Picasso.with(getContext()).load(nativeAd.getMainImage().getUrl()).into(imageView);
        }
        titleView.setText(nativeAd.getTitle().getText());
        sponsoredView.setText(nativeAd.getSponsored().getValue());
        ADGInformationIconView icon = new ADGInformationIconView(getContext(), nativeAd, true,
                ADGInformationIconView.Corner.TOP_RIGHT,
                ADGInformationIconView.BackgroundType.WHITE);
        iconContainer.addView(icon);
        // Registers this whole view as the ad's click target.
        nativeAd.setClickEvent(getContext(), this, null);
    }
}
