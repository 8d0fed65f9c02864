/*
 * Holds display-ready strings for one video's detail screen, plus its tags, an optional channel
 * and a flag saying whether the video still needs fetching. fromVideo fills it from a Video and an
 * optional Nickname, formats the date, duration and counts through DateTimeUtils and NumberUtil,
 * and then clears the flag. The channel is set separately and is read by the link helpers.
 */
package jp.solveren.melrotia.viewmodel;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jp.solveren.melrotia.model.api.gadget.response.Channel;
import jp.solveren.melrotia.model.api.gadget.response.Nickname;
import jp.solveren.melrotia.model.api.gadget.response.Tag;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.util.DateTimeUtils;
import jp.solveren.melrotia.util.NumberUtil;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Video detail view model, built from a {@link Video} and the uploader's nickname.
 */
@Data
@NoArgsConstructor
public class VideoDetail implements Serializable {
    @NonNull
    private String videoId;

    @NonNull
    private String title;

    private String uploadTime;

    private String playTime;

    private String playCount;

    private String commentCount;

    private String mylistCount;

    private String userName;

    private String description;

    /**
     * Starts empty so a bare instance has non-null tags; fromVideo replaces it with whatever list
     * the Video returns.
     */
    private List<Tag> tags = new ArrayList<>();

    private boolean needsFetchVideo = true;

    private Channel channel;

    public static VideoDetail fromVideo(Context context, Video video, Nickname nickname) {
        VideoDetail ret = new VideoDetail();
        ret.setTitle(video.getTitle());
        ret.setVideoId(video.getId());
        ret.setUploadTime(DateTimeUtils.formatLocalized(context, video.getFirstRetrieve()));
        ret.setPlayTime(DateTimeUtils.formatElapsed(video.getLengthInSeconds()));
        ret.setPlayCount(NumberUtil.formatCount(video.getViewCount()));
        // Fully qualified because a bare Thread would resolve to java.lang.Thread; when the video
        // has no thread, the comment count stays null.
        jp.solveren.melrotia.model.api.gadget.response.Thread threads = video.getThread();
        if (threads != null) {
            ret.setCommentCount(NumberUtil.formatCount(threads.getCommentCount()));
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty nickname leaves userName null
        // rather than blank.
        if (nickname != null && !TextUtils.isEmpty(nickname.getNickname())) {
            ret.setUserName(nickname.getNickname());
        }
        ret.setMylistCount(NumberUtil.formatCount(video.getMylistCount()));
        ret.setDescription(video.getDescription());
        ret.setTags(video.getTags());
        ret.setNeedsFetchVideo(false);
        return ret;
    }

    public boolean hasChannel() {
        return null != channel && !TextUtils.isEmpty(channel.getName());
    }

    /**
     * Returns null without a named channel. Otherwise it returns an HTML-escaped name inside a
     * link; for example, id 12 and name A&B give an href ending ch12/video?cpwebto=app_android and
     * the text A&amp;B, which displays as A&B.
     */
    public CharSequence getChannelLink() {
        if (hasChannel()) {
            // API 24 and later take the flags overload, and older releases only offer the
            // single-argument fromHtml.
            if(Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                return Html.fromHtml(String.format(Locale.getDefault(), "<a href=\"" + "https://sp.ch.video.example/ch%d/video?cpwebto=app_android" + "\">%s</a>", channel.getId(), TextUtils.htmlEncode(channel.getName())), Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(String.format(Locale.getDefault(), "<a href=\"" + "https://sp.ch.video.example/ch%d/video?cpwebto=app_android" + "\">%s</a>", channel.getId(), TextUtils.htmlEncode(channel.getName())));
            }
        }
        return null;
    }
}
