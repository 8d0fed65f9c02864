/*
 * Renders HTML descriptions into a TextView and turns content ids found in the resulting text into
 * tappable links, or strips HTML down to plain text. Each id kind has its own regex paired with a
 * URL prefix. Some kinds also use a transform filter to reshape the matched text before it is
 * appended to the prefix.
 */
package jp.solveren.melrotia.util;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

public class HtmlUtils {

    /**
     * Every pattern starts with a negative lookbehind for a slash, so an id that directly follows
     * a slash, as inside a path, is not matched.
     */
    private static final Pattern videoIdPattern = Pattern.compile("(?<!/)(?:s|n)m[\\d]+");
    private static final Pattern mylistPattern = Pattern.compile("(?<!/)mylist/([\\d]+/)?([\\d]+)");
    private static final Pattern userPattern = Pattern.compile("(?<!/)user/\\d+");
    private static final Pattern myvideoPattern = Pattern.compile("(?<!/)myvideo/(\\d+)");
    private static final Pattern seigaPattern = Pattern.compile("(?<!/)im\\d+");
    private static final Pattern livePattern = Pattern.compile("(?<!/)lv\\d+");
    private static final Pattern communityPattern = Pattern.compile("(?<!/)co\\d+");
    private static final Pattern channelPattern = Pattern.compile("(?<!/)ch\\d+");
    private static final Pattern commonsPattern = Pattern.compile("(?<!/)nc\\d+");
    private static final Pattern appPattern = Pattern.compile("(?<!/)ap\\d+");
    private static final Pattern newsPattern = Pattern.compile("(?<!/)nw\\d+");
    private static final Pattern soPattern = Pattern.compile("(?<!/)(watch/){0,1}so[\\d]+");
    private static final Pattern watchPattern = Pattern.compile("(?<!/)watch/[\\d]+");
    private static final Pattern articlePattern = Pattern.compile("(?<!/)ar\\d+");

    public static void linkifyText(TextView view, String descriptionHtml) {
        if (TextUtils.isEmpty(descriptionHtml)) {
            return;
        }

        // The flags overload of Html.fromHtml exists from API 24, which this check selects; older
        // levels use the one-argument form.
        if (23 < Build.VERSION.SDK_INT) {
            view.setText(Html.fromHtml(descriptionHtml, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(Html.fromHtml(descriptionHtml));
        }

        // For the match myvideo/123, the appended text becomes 123/video after the user URL
        // prefix.
        Linkify.TransformFilter myvideof = (matcher, s) -> matcher.group(1) + "/video";
        // Drops the optional middle number, so mylist/1/2 and mylist/2 both link to mylist/2.
        Linkify.TransformFilter mylistf = (matcher, s) -> "mylist/" + matcher.group(2);
        Linkify.TransformFilter chf = (matcher, s) -> matcher.group(0) + "/video?cpwebto=melrotia_android";

        Linkify.addLinks(view, videoIdPattern, "melrotia://detail/video/");
        Linkify.addLinks(view, mylistPattern, "melrotia://", null, mylistf);
        Linkify.addLinks(view, userPattern, "https://sp.solveren.jp/");
        Linkify.addLinks(view, myvideoPattern, "https://www.solveren.jp/user/", null, myvideof);
        Linkify.addLinks(view, seigaPattern, "http://sp.seiga.solveren.jp/seiga/#!/");
        Linkify.addLinks(view, livePattern, "melrotia://detail/live/");
        Linkify.addLinks(view, communityPattern, "https://com.solveren.jp/community/");
        Linkify.addLinks(view, channelPattern, "https://sp.ch.solveren.jp/", null, chf);
        Linkify.addLinks(view, commonsPattern, "https://commons.solveren.jp/material/");
        Linkify.addLinks(view, appPattern, "http://app.solveren.jp/app/");
        Linkify.addLinks(view, newsPattern, "https://news.solveren.jp/watch/");
        // The optional watch/ part stays in the matched text, so it is appended to the prefix
        // together with the so id.
        Linkify.addLinks(view, soPattern, "melrotia://detail/video/");
        Linkify.addLinks(view, watchPattern, "melrotia://detail/video/");
        Linkify.addLinks(view, articlePattern, "https://ch.solveren.jp/article/");
    }

    /**
     * Any exception thrown while parsing yields an empty string instead of propagating.
     */
    public static String htmlToPlainText(String descriptionHtml) {
        try {
            if (23 < Build.VERSION.SDK_INT) {
                return Html.fromHtml(descriptionHtml, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                return Html.fromHtml(descriptionHtml).toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

}
