/*
 * Answers the store-specific questions of IMarketPresenter for the Google Play build. Advert
 * placement comes from one static zone table: a type is enabled exactly when it has an entry, and
 * both id getters read that same entry. Banners and premium registration are switched on and auto
 * play is off. The link methods return their input unchanged; only the two URL checks inspect it.
 */
package jp.solveren.melrotia.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import java.util.EnumMap;
import java.util.Map;

import jp.solveren.melrotia.exception.UnavailableApplicationException;

import rx.Completable;

/**
 * The Google Play edition: adverts and premium registration are offered, store links open in the
 * Play Store app.
 */
public class GooglePlayPresenter implements IMarketPresenter {

    /**
     * Maps each advert place to zone 1 to 5. A type missing from this map is disabled, and its ids
     * come back null.
     */
    private static final Map<AdvertType, Integer> ZONES = new EnumMap<>(AdvertType.class);

    static {
        ZONES.put(AdvertType.RANKING_MIDDLE, 1);
        ZONES.put(AdvertType.RANKING_END, 2);
        ZONES.put(AdvertType.SEARCH_MIDDLE, 3);
        ZONES.put(AdvertType.PLAYLIST_END, 4);
        ZONES.put(AdvertType.VIDEO_DETAIL_END, 5);
    }

    /**
     * The Play licence service is not part of this build, so the licence cannot be confirmed and
     * the app is reported unavailable.
     */
    @Override
    public Completable prepare(Activity activity) {
        return Completable.error(new UnavailableApplicationException());
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void initAdSdk(Context context) {
    }

    @Override
    public boolean isBannerEnabled() {
        return true;
    }

    @Override
    public boolean isAdvertEnabled(AdvertType type) {
        return ZONES.containsKey(type);
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    public boolean isPremiumAvailable() {
        return true;
    }

    @Override
    public boolean canShowPremiumRegister() {
        return true;
    }

    @Override
    public Integer getAdSlotId(AdvertType type) {
        return ZONES.get(type);
    }

    @Override
    public Integer getAdvertKey(AdvertType type) {
        return ZONES.get(type);
    }

    @Override
    public MovementMethod getMovementMethod() {
        return LinkMovementMethod.getInstance();
    }

    @Override
    public String normalizeUrl(String html) {
        return html;
    }

    @Override
    public String decorateUrl(String url) {
        return url;
    }

    @Override
    public boolean isInternalUrl(String url) {
        String host = Uri.parse(url).getHost();
        // Matches the bare domain and any subdomain, and the leading dot keeps a host such as
        // notsolveren.jp from matching. A URL without a host, such as a relative path, yields null
        // and counts as external.
        return host != null && (host.equals("solveren.jp") || host.endsWith(".solveren.jp"));
    }

    @Override
    public boolean shouldOpenInNativeApp(String url) {
        Uri uri = Uri.parse(url);
        // True for links with the market scheme and for any URL on the Play web host, whatever its
        // path.
        return "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
    }
}
