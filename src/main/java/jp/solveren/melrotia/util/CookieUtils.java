/*
 * Writes the session and device-id cookies for the WebView cookie store from local login data.
 * Both cookies are first expired. Each is then set again with a ten-year expiry only when a value
 * exists, so a missing login or a null argument leaves that cookie cleared rather than stale.
 * Below API 21 the store is also flushed through CookieSyncManager.
 */
package jp.solveren.melrotia.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;

public final class CookieUtils {

    public static void updateCookies(Context context, UserLoginDao loginDao, Nicosid nicosid) {
        CookieManager cookieManager = CookieManager.getInstance();

        // clear the previous cookies first
        cookieManager.setCookie(".solveren.jp", "user_session=; max-age=0; path=/; domain=solveren.jp");
        cookieManager.setCookie(".solveren.jp", "nicosid=; max-age=0; path=/; domain=solveren.jp");

        // Cookie expiry must use the HTTP date form in GMT with English day and month names, hence
        // the fixed US locale and time zone.
        SimpleDateFormat http_fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",
                Locale.US);
        http_fmt.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 10);

        String timeStr = "expires=" + http_fmt.format(calendar.getTime()) + "; path=/; domain=solveren.jp";

        // Picks the login with the largest expire value; on a tie, the earlier one in list order
        // is kept.
        List<UserLogin> all = UserLogin.userLogins(loginDao).toBlocking().first();
        if (!all.isEmpty()) {
            UserLogin latest = null;
            for (UserLogin userLogin : all) {
                if (latest == null || userLogin.getExpire() > latest.getExpire()) {
                    latest = userLogin;
                }
            }
            if (latest != null) {
                cookieManager.setCookie(".solveren.jp", "user_session=" + latest.getSessionKey() + "; " + timeStr);
            }
        }

        if (nicosid != null) {
            cookieManager.setCookie(".solveren.jp", "nicosid=" + nicosid.getCookieValue() + "; " + timeStr);
        }

        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager manager = CookieSyncManager.createInstance(context);
            manager.sync();
        }
    }

}
