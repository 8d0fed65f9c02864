/*
 * Row model for one video in a playlist detail list, holding display text, a selection flag and
 * callbacks for click, edit and position changes. Title and videoId are required at construction.
 * styleTitle indents the title's first line when needsTitleMargin is true, which happens when
 * forceTitleMargin is set or the video is paid. copySelectionFrom carries the selected flag over
 * from another row.
 */
package jp.solveren.melrotia.viewmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.EditMode;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.util.VideoUtils;

import lombok.Getter;
import lombok.NonNull;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;

public class PlaylistDetailRowViewModel {
  @Getter @NonNull private String title;
  @Getter @NonNull private String videoId;
  @Getter private Video video;
  private String artist;
  private String duration;
  private String tag;
  private String genre;
  private String album;
  /**
   * Forces the first-line indent even when the video is not paid.
   */
  private boolean forceTitleMargin;
  private boolean selected;
  /**
   * This class only stores the three actions below and never invokes them.
   */
  private Action3<PlaylistDetailRowViewModel, Boolean, EditMode> editAction;
  private Action1<PlaylistDetailRowViewModel> clickAction;
  private Action2<PlaylistDetailRowViewModel, Integer> positionAction;

  public PlaylistDetailRowViewModel(@NonNull String title, @NonNull String videoId) {
    this.title = title;
    this.videoId = videoId;
  }

  public boolean isSelected() {
    return selected;
  }

  public String getDuration() {
    return duration;
  }

  public Action3<PlaylistDetailRowViewModel, Boolean, EditMode> getEditAction() {
    return editAction;
  }

  public Action1<PlaylistDetailRowViewModel> getClickAction() {
    return clickAction;
  }

  public Action2<PlaylistDetailRowViewModel, Integer> getPositionAction() {
    return positionAction;
  }

  public String getGenre() {
    return genre;
  }

  public String getAlbum() {
    return album;
  }

  public String getTag() {
    return tag;
  }

  public String getArtist() {
    return artist;
  }

  /**
   * Builds a new span on every call, so after setVideo or setForceTitleMargin the title must be
   * styled again to reflect the change.
   */
  public SpannableString styleTitle(Context context) {
    final SpannableString value = new SpannableString(this.title);
    if (this.needsTitleMargin()) {
      TitleTextViewMarginSpan labelMargin = new TitleTextViewMarginSpan(context);
      value.setSpan(labelMargin, 0, (this.title != null) ? this.title.length() : 0, 0);
    }

    return value;
  }

  /**
   * Copies only the selected flag and returns this so calls can be chained; every other field is
   * left as it is. A null other throws NullPointerException.
   */
  public PlaylistDetailRowViewModel copySelectionFrom(PlaylistDetailRowViewModel other) {
    this.selected = other.selected;
    return this;
  }

  public boolean needsTitleMargin() {
    // The non-short-circuit | evaluates isPaidVideo even when forceTitleMargin is true; the
    // boolean result is the same as with ||.
    return forceTitleMargin | VideoUtils.isPaidVideo(video);
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public void setEditAction(Action3<PlaylistDetailRowViewModel, Boolean, EditMode> editAction) {
    this.editAction = editAction;
  }

  public void setClickAction(Action1<PlaylistDetailRowViewModel> clickAction) {
    this.clickAction = clickAction;
  }

  public void setPositionAction(Action2<PlaylistDetailRowViewModel, Integer> positionAction) {
    this.positionAction = positionAction;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }

  public void setForceTitleMargin(boolean forceTitleMargin) {
    this.forceTitleMargin = forceTitleMargin;
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setVideo(Video video) {
    this.video = video;
  }

  /**
   * Same span as in the music list rows: it indents only the first line, reading its width from a
   * dimension resource, and draws nothing.
   */
  private class TitleTextViewMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private final Context context;

    public TitleTextViewMarginSpan(Context context) {
      this.context = context;
    }

    @Override
    public int getLeadingMarginLineCount() {
      return 1;
    }

    @Override
    public int getLeadingMargin(boolean first) {
      if (first) {
        // The float pixel size is truncated by the cast, so 52.5 becomes 52.
        return (int) this.context.getResources().getDimension(R.dimen.space_20dp);
      } else {
        return 0;
      }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) { }
  }
}
