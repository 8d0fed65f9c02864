/*
 * Holds the display values and callbacks for one row of video search results as a mutable bean.
 * Each field is written only by its setter and read back by its getter, with no validation or
 * conversion, so any field left unset reads as null. Counts, order and play time are kept as
 * ready-made strings beside the Video and three stored handlers.
 */
package jp.solveren.melrotia.viewmodel;

import android.widget.PopupMenu;

import jp.solveren.melrotia.model.api.gadget.response.Video;

import rx.functions.Action0;
import rx.functions.Action1;

public class SearchResultRowViewModel {

    private String title;
    private String videoId;
    private String thumbnailUrl;
    /**
     * Counts and order are held as text, not numbers, so any formatting has to happen before these
     * setters are called.
     */
    private String playCountString;
    private String myListCountString;
    private String commentCountString;
    private String orderString;
    private String playTime;
    /**
     * The Video reference is stored as passed in.
     */
    private Video video;
    private PopupMenu.OnMenuItemClickListener menuItemSelectedListener;
    /**
     * Typed to accept an instance of this class, so a handler can read every getter here from the
     * value it receives.
     */
    private Action1<SearchResultRowViewModel> itemSelectedCommand;
    /**
     * Takes no arguments and is only stored and returned here; this class never runs it.
     */
    private Action0 fetchNextCommand;


    /**
     * Setters accept null and silently replace any earlier value.
     */
    public void setCommentCountString(String commentCountString) {
        this.commentCountString = commentCountString;
    }

    public void setFetchNextCommand(Action0 fetchNextCommand) {
        this.fetchNextCommand = fetchNextCommand;
    }

    public void setItemSelectedCommand(Action1<SearchResultRowViewModel> itemSelectedCommand) {
        this.itemSelectedCommand = itemSelectedCommand;
    }

    public void setMenuItemSelectedListener(PopupMenu.OnMenuItemClickListener menuItemSelectedListener) {
        this.menuItemSelectedListener = menuItemSelectedListener;
    }

    public void setMyListCountString(String myListCountString) {
        this.myListCountString = myListCountString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public void setPlayCountString(String playCountString) {
        this.playCountString = playCountString;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPlayCountString() {
        return playCountString;
    }

    public String getMyListCountString() {
        return myListCountString;
    }

    public String getCommentCountString() {
        return commentCountString;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlayTime() {
        return playTime;
    }

    public Video getVideo() {
        return video;
    }

    public PopupMenu.OnMenuItemClickListener getMenuItemSelectedListener() {
        return menuItemSelectedListener;
    }

    public Action1<SearchResultRowViewModel> getItemSelectedCommand() {
        return itemSelectedCommand;
    }

    /**
     * Returns null until setFetchNextCommand has been called.
     */
    public Action0 getFetchNextCommand() {
        return fetchNextCommand;
    }
}
