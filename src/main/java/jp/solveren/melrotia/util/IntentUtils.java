/*
 * Builds formatted strings from string resources and starts activities for URLs. A URL opens
 * either in any app that handles a VIEW intent or in the in-app WebView screen, and both launch
 * methods report success as a boolean.
 */
package jp.solveren.melrotia.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import jp.solveren.melrotia.activity.WebViewActivity;

import timber.log.Timber;

public class IntentUtils {

    public static String getFormattedString(Context context, String prefix, String text) {
        return context.getString(2131886536, prefix, text);
    }

    public static String getFormattedStringWithNumber(Context context, String prefix, long number, String suffix) {
        return context.getString(2131886537, prefix, number, suffix);
    }

    public static boolean openUrlInBrowser(Context context, String url) {

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // A null context returns false before any launch. Only ActivityNotFoundException is
            // caught here, so other failures still propagate.
            intent.putExtra("isDirect", false);
            if (context == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No applications can handle it
            Timber.w(e, null);
            return false;
        }
    }

    public static boolean openWebView(Context context, String url, String title, String content) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        try {
            intent.putExtra("webview_url", url);
            // Title and content extras are added only when non-empty, while the URL extra is
            // always set, even if null.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("webview_title", title);
            }
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra("webview_content", content);
            }

            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            Timber.w(e, null);
        }

        return false;
    }

}
