/*
 * Collects settings for one ad request: a placement id, extra query parameters, schedule ids from
 * earlier responses, a display count and an MRAID switch. buildRequestUrl joins these with app,
 * device, locale, network, privacy and location data into a query string through
 * UrlParams.appendParam, and returns null if any step throws. addScheduleEntry and
 * shouldRequestMore share the scheduleIds list to track ids across responses.
 */
package sdk.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import adutil.AdvertisingIdProvider;
import adutil.DeviceInfo;
import provider.util.LocationProvider;
import adutil.UrlParams;

public class AdRequestBuilder {

    public Context context;
    public String placementId;
    /**
     * Distinct, non-empty schedule ids from earlier responses, in arrival order; sent comma-joined
     * as wo-sch-id.
     */
    public ArrayList scheduleIds = new ArrayList<>();
    /**
     * shouldRequestMore compares this against the number of collected schedule ids.
     */
    public int displayCount = 2;
    /**
     * Created on the first putExtraParam call; values are stored already URL-encoded.
     */
    public HashMap extraParams;
    /**
     * When true, buildRequestUrl adds mraid=2.0.
     */
    public Boolean mraidEnabled = true;

    // Formats the SIM operator code as MCC-MNC, or returns an empty string when there is none.
    public final String getSimOperatorCode() {
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOp = manager.getSimOperator();
        if (simOp.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(simOp);
        // Puts the dash after the first three characters; for example, an operator code 12345
        // becomes 123-45.
        sb.insert(3, "-");
        return sb.toString();
    }

    /**
     * Maps the active network's type to wifi or carrier; any other type gives an empty string.
     */
    public final String getNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "carrier";
            default:
                return "";
        }
    }

    public AdRequestBuilder(Context context) {
        this.context = context;
    }

    public void clearExtraParams() {
        extraParams = null;
    }

    public void removeExtraParam(String key) {
        // Does nothing when the map is absent or empty or the key is empty; a key not in the map
        // is ignored.
        if (extraParams != null && !extraParams.isEmpty() && !key.isEmpty()) {
            if (extraParams.containsKey(key)) {
                extraParams.remove(key);
            }
        }
    }

    public void clearScheduleIds() {
        scheduleIds.clear();
    }

    public String getPlacementId() {
        return placementId;
    }

    public Map getExtraParams() {
        return extraParams;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public void setMraidEnabled(Boolean mraidEnabled) {
        this.mraidEnabled = mraidEnabled;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void putExtraParam(String key, String value) {
        // The map is created before the key and value are checked, so a rejected call can still
        // leave getExtraParams returning an empty map.
        if (extraParams == null) extraParams = new HashMap();
        if (TextUtils.isEmpty(key)) return;
        if (value == null) return;
        try {
            // Only the value is encoded, not the key; buildRequestUrl appends the stored value as
            // it is, without encoding it again.
            extraParams.put(key, URLEncoder.encode(value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addScheduleEntry(AdResponse adResponse) {
        // A null response gives an empty entry, which the isEmpty check discards; a repeated id is
        // skipped, so each id is held once.
        String entry = adResponse != null ? adResponse.getScheduleId() : "";
        if (!scheduleIds.contains(entry)) {
            if (!TextUtils.isEmpty(entry)) scheduleIds.add(entry);
        }
    }

    public final String buildRequestUrl() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String appName = packageManager.getApplicationLabel(applicationInfo).toString();
            String packageName = context.getPackageName();
            String versionName = packageInfo.versionName;
            DeviceInfo.ScreenSize screenSize = DeviceInfo.getScreenSize(context);

            StringBuilder request = new StringBuilder();
            UrlParams.appendParam(request, "posall", "SSPLOC");
            UrlParams.appendParam(request, "id", placementId);
            UrlParams.appendParam(request, "sdktype", "1");
            UrlParams.appendParam(request, "sdkver", "2.24.1");
            // appname, appbundle, lang and locale are URL-encoded here, while values such as
            // appver and tz are appended as read.
            UrlParams.appendParam(request, "appname", URLEncoder.encode(appName, "utf-8"));
            UrlParams.appendParam(request, "appbundle", URLEncoder.encode(packageName, "utf-8"));
            UrlParams.appendParam(request, "appver", versionName);
            UrlParams.appendParam(request, "lang", URLEncoder.encode(Locale.getDefault().getLanguage().toString(), "utf-8"));
            UrlParams.appendParam(request, "locale", URLEncoder.encode(Locale.getDefault().toString(), "utf-8"));
            UrlParams.appendParam(request, "tz", TimeZone.getDefault().getID());
            UrlParams.appendParam(request, "networktype", getNetworkType());
            UrlParams.appendParam(request, "carrier", getSimOperatorCode());
            UrlParams.appendParam(request, "imark", "1");
            UrlParams.appendParam(request, "vplayer", "1");
            // Width and height are converted from pixels to dp before sending.
            UrlParams.appendParam(request, "dw", String.valueOf(DeviceInfo.pxToDp(context.getResources(), screenSize.getWidth())));
            UrlParams.appendParam(request, "dh", String.valueOf(DeviceInfo.pxToDp(context.getResources(), screenSize.getHeight())));

            if (mraidEnabled) {
                UrlParams.appendParam(request, "mraid", "2.0");
            }

            if (extraParams != null) {
                // HashMap iteration order is not defined, so extra parameters may appear in any
                // order after the fixed ones.
                for (Map.Entry entry : (Set<Map.Entry>) extraParams.entrySet()) {
                    UrlParams.appendParam(request, (String) entry.getKey(), (String) entry.getValue());
                }
            }

            // A child-directed setting also stops the advertising id from being sent below.
            if (PrivacySettings.isChildDirected()) {
                UrlParams.appendParam(request, "child_directed", "1");
            }
            // The advertising id is sent only when ad tracking is not limited, the request is not
            // child-directed and the id is non-empty.
            if (!AdvertisingIdProvider.isLimitAdTrackingEnabled() && !PrivacySettings.isChildDirected()) {
                String advertisingId = AdvertisingIdProvider.getAdvertisingId();
                if (advertisingId.length() > 0) {
                    UrlParams.appendParam(request, "advertising_id", advertisingId);
                }
            }
            if (scheduleIds.size() > 0) {
                UrlParams.appendParam(request, "wo-sch-id", UrlParams.join(scheduleIds, ','));
            }
            LocationProvider locationProvider = LocationProvider.getInstance(context);
            // Latitude and longitude are added only when the provider reports a location.
            if (locationProvider.isLocationAvailable()) {
                UrlParams.appendParam(request, "lat", String.valueOf(locationProvider.getLocation().getLatitude()));
                UrlParams.appendParam(request, "lon", String.valueOf(locationProvider.getLocation().getLongitude()));
            }
            // t=json3 is always the last parameter.
            UrlParams.appendParam(request, "t", "json3");
            return request.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // True when the response has no schedule id or more schedule ids were collected than the display count.
    public boolean shouldRequestMore(AdResponse adResponse) {
        // Example: with displayCount 2, collecting a third id makes 2 < 3 true.
        return TextUtils.isEmpty(adResponse != null ? adResponse.getScheduleId() : "") || this.displayCount < this.scheduleIds.size();
    }
}
