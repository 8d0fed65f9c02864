/*
 * Mutable row model for a list of playlists and mylists, carrying display text, thumbnail URLs,
 * tag names, video ids, a checked flag and callbacks for click, check and popup menu. PlaylistType
 * tells a playlist from a mylist and a public mylist. A row counts as saved once it has a
 * playlistId, and an id of 0 marks the default playlist.
 */
package jp.solveren.melrotia.viewmodel;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public class PlaylistRowViewModel {

  public enum PlaylistType {
    /**
     * Only stored and returned here; this class applies no behaviour based on the type.
     */
    PLAYLIST_TYPE_PLAYLIST, PLAYLIST_TYPE_MYLIST, PLAYLIST_TYPE_PUBLIC_MYLIST
  }

  private Long playlistId;

  private String title;

  private String description;

  private String ownerName;

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }


  public Action2<PlaylistRowViewModel, Boolean> getCheckedAction() {
    return checkedAction;
  }

  // The sort order is not kept by the row.
  public void setSortOrder(long sortOrder) {

  }

  public void setType(PlaylistType type) {
    this.type = type;
  }

  public void setCheckedAction(Action2<PlaylistRowViewModel, Boolean> checkedAction) {
    this.checkedAction = checkedAction;
  }

  /**
   * May be null until setType is called, because no default is assigned.
   */
  private PlaylistType type;

  /**
   * The list setters store the given references, so later changes to a caller's list show up in
   * the row.
   */
  private List<String> thumbnailUrls;

  private PopupMenu.OnMenuItemClickListener menuListener;

  private List<String> tagNames;

  private List<String> videoIds;

  /**
   * setChecked only stores the flag; checkedAction is not called from this class.
   */
  private boolean checked;

  private Action1<PlaylistRowViewModel> clickAction;

  private Action2<PlaylistRowViewModel, Boolean> checkedAction;

  public void setTagNames(List<String> tagNames) {
    this.tagNames = tagNames;
  }

  public List<String> getVideoIds() {
    return videoIds;
  }

  public void setVideoIds(List<String> videoIds) {
    this.videoIds = videoIds;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public Action1<PlaylistRowViewModel> getClickAction() {
    return clickAction;
  }

  public void setClickAction(Action1<PlaylistRowViewModel> clickAction) {
    this.clickAction = clickAction;
  }

  public PopupMenu.OnMenuItemClickListener getMenuListener() {
    return menuListener;
  }

  public void setMenuListener(PopupMenu.OnMenuItemClickListener menuListener) {
    this.menuListener = menuListener;
  }

  public List<String> getThumbnailUrls() {
    return thumbnailUrls;
  }

  public void setThumbnailUrls(List<String> thumbnailUrls) {
    this.thumbnailUrls = thumbnailUrls;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Long getPlaylistId() {
    return playlistId;
  }

  public void setPlaylistId(Long playlistId) {
    this.playlistId = playlistId;
  }

  public PlaylistType getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Tells a saved row from a new one only by whether playlistId is set, whatever the id's value.
   */
  public boolean isSaved() {
    return this.playlistId != null;
  }

  public boolean isDefaultPlaylist() {
    // The null check comes first because comparing a Long with 0L unboxes it; for example id 0
    // gives true, 5 gives false and null gives false.
    return this.playlistId != null && this.playlistId == 0L;
  }
}
