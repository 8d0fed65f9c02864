package jp.solveren.melrotia.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.method.MovementMethod;

import rx.Completable;

/**
 * What differs between the stores the app is sold in: the licence check, adverts, premium
 * registration and how links are opened.
 */
public interface IMarketPresenter {

    /**
     * The places in the app where an advert can be shown.
     */
    enum AdvertType {
        RANKING_MIDDLE,
        RANKING_END,
        SEARCH_MIDDLE,
        PLAYLIST_END,
        VIDEO_DETAIL_END
    }

    /**
     * Checks that the app may run. Completes when it may, and fails with
     * {@link jp.solveren.melrotia.exception.UnavailableApplicationException} when it may not.
     */
    Completable prepare(Activity activity);

    void onStart(Activity activity);

    void initAdSdk(Context context);

    boolean isBannerEnabled();

    boolean isAdvertEnabled(AdvertType type);

    boolean isAutoPlayEnabled();

    boolean isPremiumAvailable();

    boolean canShowPremiumRegister();

    /**
     * The advert server's zone for the given place.
     */
    Integer getAdSlotId(AdvertType type);

    Integer getAdvertKey(AdvertType type);

    MovementMethod getMovementMethod();

    /**
     * Rewrites the links in a video description to this store's form.
     */
    String normalizeUrl(String html);

    String decorateUrl(String url);

    boolean isInternalUrl(String url);

    boolean shouldOpenInNativeApp(String url);
}
