/*
 * Row model for a music list that either holds one video's display text and callbacks, or only
 * marks a non-music row such as a native advert, a rectangle advert or a more-trend entry. Rows
 * start as MUSIC, and the static create methods return otherwise empty rows of the other types.
 * styleTitle wraps the title in a SpannableString. For a video that VideoUtils.isPaidVideo
 * accepts, it also indents the first line through the inner span by the space_20dp dimension.
 */
package jp.solveren.melrotia.viewmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.widget.PopupMenu;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.util.VideoUtils;

import rx.functions.Action1;

public class MusicsListRowViewModel {
  private String artist;
  private String title;
  private String duration;
  private String subtitle;
  private String thumbnailUrl;
  private String tag;
  private String genre;
  private String description;
  /**
   * Defaults to MUSIC, so a row filled only through setters counts as music for isMusic.
   */
  private RowType rowType = RowType.MUSIC;
  private Video video;
  private Action1<MusicsListRowViewModel> clickAction;
  private PopupMenu.OnMenuItemClickListener menuListener;

  public String getArtist() {
    return artist;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Builds a new span on every call from the current title and video, so if either changes later
   * the caller must call this again to get an up-to-date result.
   */
  public SpannableString styleTitle(Context context) {
    final SpannableString value = new SpannableString(this.title);
    if (this.isTitleIndented()) {
      TitleTextViewMarginSpan labelMargin = new TitleTextViewMarginSpan(context);
      // The span covers the whole title, from 0 to its length, so the margin rules in the inner
      // span apply to the entire paragraph.
      value.setSpan(labelMargin, 0, (this.title != null) ? this.title.length() : 0, 0);
    }

    return value;
  }

  public String getDuration() {
    return duration;
  }

  public String getGenre() {
    return genre;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public void setRowType(RowType rowType) {
    this.rowType = rowType;
  }

  public Video getVideo() {
    return video;
  }

  public String getTag() {
    return tag;
  }

  public String getDescription() {
    return description;
  }

  public boolean isMusic() {
    return rowType == RowType.MUSIC;
  }

  /**
   * Recomputed from the current video on each call rather than cached, so it follows setVideo.
   */
  public boolean isTitleIndented() {
    return VideoUtils.isPaidVideo(video);
  }

  public RowType getRowType() {
    return rowType;
  }

  public Action1<MusicsListRowViewModel> getClickAction() {
    return clickAction;
  }

  public void setClickAction(Action1<MusicsListRowViewModel> clickAction) {
    this.clickAction = clickAction;
  }

  public PopupMenu.OnMenuItemClickListener getMenuListener() {
    return menuListener;
  }

  public void setMenuListener(PopupMenu.OnMenuItemClickListener menuListener) {
    this.menuListener = menuListener;
  }

  public void setVideo(Video video) {
    this.video = video;
  }

  /**
   * Advert and trend rows carry no title, video or callbacks; only their row type differs from a
   * default row.
   */
  public static MusicsListRowViewModel createNativeAdvert() {
    MusicsListRowViewModel vm = new MusicsListRowViewModel();
    vm.setRowType(RowType.NATIVE_ADVERT);
    return vm;
  }

  public static MusicsListRowViewModel createMoreTrend() {
    MusicsListRowViewModel vm = new MusicsListRowViewModel();
    vm.setRowType(RowType.MORE_TREND);
    return vm;
  }

  public static MusicsListRowViewModel createRectangleAdvert() {
    MusicsListRowViewModel vm = new MusicsListRowViewModel();
    vm.setRowType(RowType.RECTANGLE_ADVERT);
    return vm;
  }


  public enum RowType {
    MUSIC,
    NATIVE_ADVERT,
    RECTANGLE_ADVERT,
    MORE_TREND
  }

  /**
   * Non-static inner class, so each span holds a reference to its row as well as to the context it
   * uses to read resources.
   */
  private class TitleTextViewMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private final Context context;

    public TitleTextViewMarginSpan(Context context) {
      this.context = context;
    }

    @Override
    public int getLeadingMarginLineCount() {
      // Returning 1 gives the first-line margin to only the first line of the paragraph; every
      // later line gets the other margin, which is 0.
      return 1;
    }

    @Override
    public int getLeadingMargin(boolean first) {
      if (first) {
        // getDimension returns pixels as a float, and the cast truncates it, so for example 52.5
        // becomes 52.
        return (int) this.context.getResources().getDimension(R.dimen.space_20dp);
      } else {
        return 0;
      }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) { }
  }
}
