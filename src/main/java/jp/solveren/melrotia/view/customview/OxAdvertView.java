/*
 * Shows a server-delivered advert image at a given width, with a height that keeps the advert's
 * aspect ratio. show first resets any previous content. A GIF is downloaded on the io scheduler
 * and decoded into a GifDrawable on the main thread, while any other image is loaded by Picasso. A
 * click opens the advert's redirector in a browser. The last advert stays stored, so
 * onAttachedToWindow can rebuild content that onDetachedFromWindow removed.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import jp.solveren.melrotia.model.api.advert.AdvertResult;
import jp.solveren.melrotia.util.IntentUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * サーバーから配信される広告を表示するビュー。
 */
public class OxAdvertView extends FrameLayout
{

    /**
     * Pending GIF download; reset unsubscribes it so a result arriving later is not delivered to
     * showGif.
     */
    private Subscription loadSubscription;

    private AdvertResult.Advert advert;
    private ImageView contentView;

    public OxAdvertView(Context context)
    {
        super(context);
    }

    private Observable<byte[]> downloadBytes(String imageUrl)
    {
        // The body runs once per subscription on an io thread and builds a new OkHttpClient each
        // time.
        return Observable.create(subscriber -> {

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(imageUrl)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                byte[] imageBytes = response.body().bytes();
                subscriber.onNext(imageBytes);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 画像の縦の長さを取得。比率は広告の数値に合わせる。
     */
    private int scaledHeight(int scaleWidth, AdvertResult.Advert advert)
    {
        final int advertWidth = advert.getWidth();
        final int advertHeight = advert.getHeight();
        // Integer arithmetic, multiplying first: a width of 320 for a 640 by 100 advert gives 320
        // * 100 / 640 = 50. An advert width of 0 throws ArithmeticException.
        return scaleWidth * advertHeight / advertWidth;
    }

    private void showGif(byte[] imageBytes)
    {
        try {
            GifDrawable gifDrawable = new GifDrawable(imageBytes);
            // The GIF becomes the background of the GifImageView rather than its image drawable;
            // reset clears both.
            contentView.setBackground(gifDrawable);
        } catch (IOException e) {
            Timber.w("failed fetch gif image.", e);
        }
    }

    private void onAdClick(AdvertResult.Advert ad, View view)
    {
        if (!TextUtils.isEmpty(ad.getRedirector())) {
            IntentUtils.openUrlInBrowser(getContext(), ad.getRedirector());
        }
    }

    public void reset()
    {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }

        // The content view is removed and set to null, so the next show builds a fresh one and
        // onAttachedToWindow treats null as needing a rebuild.
        if (contentView != null) {
            if (contentView.getBackground() instanceof GifDrawable) {
                ((GifDrawable) (contentView.getBackground())).f();
            }
            contentView.setBackground(null);
            contentView.setImageDrawable(null);
            removeView(contentView);
            contentView = null;
        }
        setOnClickListener(null);
    }

    /**
     * 取得した広告データに従って画像を表示
     */
    public void show(AdvertResult.Advert ad, int width)
    {
        // Stored before reset, which does not clear advert, so it survives detaching and can be
        // shown again.
        advert = ad;
        reset();
        if (ad.isGifContent()) {
            contentView = new GifImageView(getContext());
            // getFileName is used as the download URL for the GIF and as the Picasso source below.
            loadSubscription = downloadBytes(ad.getFileName())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            binaryData -> showGif(binaryData),
                            error -> {
                                Timber.w("failed fetch gif image.", error);
                            }
                    );
        } else {
            contentView = new ImageView(getContext());
            contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            contentView.setAdjustViewBounds(true);
            Picasso.with(getContext())
                    .load(ad.getFileName())
                    .into(contentView);
        }

        // Height comes from scaledHeight, so the content keeps the advert's ratio at the requested
        // width.
        LayoutParams params = new LayoutParams(
                width,
                scaledHeight(width, ad)
        );

        addView(contentView, params);
        // A click does nothing when the advert has no redirector.
        setOnClickListener(v -> onAdClick(ad, v));
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Rebuilds with the view's current width, which is 0 if this view has never been laid out.
        if (advert != null && contentView == null) {
            show(advert, getWidth());
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // reset cancels any download and removes the content but keeps advert for the next attach.
        reset();
    }
}
