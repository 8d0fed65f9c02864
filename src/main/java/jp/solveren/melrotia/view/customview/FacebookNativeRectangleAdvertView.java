/*
 * Shows one Audience Network native ad as a rectangle card. The constructor inflates a fixed
 * layout into this view and caches its seven child views. bindAd then fills the text and media
 * views from a loaded NativeAd, puts an AdChoices badge into its container, and registers the
 * whole view as the ad container with six children as click targets.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Arrays;
import java.util.List;

import jp.solveren.melrotia.R;

/**
 * AudienceNetwork api を使って Facebook広告を表示する。
 */
public class FacebookNativeRectangleAdvertView extends RelativeLayout
{

    private ImageView iconView;
    private TextView titleView;
    private MediaView mediaView;
    private FrameLayout adChoicesContainer;
    private TextView subtitleView;
    private TextView ctaView;
    private TextView bodyView;

    public FacebookNativeRectangleAdvertView(Context context)
    {
        super(context);
        initViews(context);
    }

    private void initViews(Context context)
    {
        inflate(context, 2131558616, this);
        iconView = (ImageView) findViewById(R.id.ad_icon);
        titleView = (TextView) findViewById(R.id.ad_title);
        mediaView = (MediaView) findViewById(R.id.ad_media);
        adChoicesContainer = (FrameLayout) findViewById(R.id.ad_choices_container);
        subtitleView = (TextView) findViewById(R.id.ad_subtitle);
        ctaView = (TextView) findViewById(R.id.ad_cta);
        bodyView = (TextView) findViewById(R.id.ad_body);
    }

    /**
     * 抽出したアセットを使ってUIを更新
     */
    public void bindAd(NativeAd nativeAd)
    {
        // The icon is downloaded only when the ad provides one; otherwise iconView keeps whatever
        // it showed before.
        if (nativeAd.getAdIcon() != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
        }
        titleView.setText(nativeAd.getAdTitle());
        // The media view takes the whole NativeAd and does its own loading, unlike the text views,
        // which get plain strings.
        mediaView.setNativeAd(nativeAd);
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        subtitleView.setText(nativeAd.getAdSubtitle());
        ctaView.setText(nativeAd.getAdCallToAction());
        bodyView.setText(nativeAd.getAdBody());

        // adChoicesContainer is left out of this list, so of the seven cached views only the badge
        // container is not passed as a click target.
        List<View> clickableViews = Arrays.asList(new View[]{
                iconView, titleView, mediaView, subtitleView, ctaView, bodyView});
        nativeAd.registerViewForInteraction(this, clickableViews);
    }


}
