/*
 * Mutable model for a playlist detail header: id, text fields, owner, editable, favorite and
 * locked flags, and five stored actions for play, share, open, remove and move. The actions are
 * only held and returned here and never invoked. isAccessible combines the editable, favorite and
 * locked flags into one check, and isFavorite reads the favorite flag with null treated as false.
 */
package jp.solveren.melrotia.viewmodel;

import jp.solveren.melrotia.model.local.UserProfile;

import rx.functions.Action0;

public class PlaylistDetailViewModel {
  private Long playlistId;
  private String title;
  private String description;
  private String ownerName;
  private String thumbnailUrl;
  /**
   * A nullable Boolean with three states: getFavorite returns it raw, possibly null, while
   * isFavorite maps null to false.
   */
  private Boolean isFavorite;
  private boolean editable;
  private UserProfile owner;
  private boolean locked;
  private Action0 playAction;
  private Action0 shareAction;
  private Action0 openAction;
  private Action0 removeAction;
  private Action0 moveAction;

  public Action0 getPlayAction() {
    return playAction;
  }

  public boolean isEditable() {
    return editable;
  }

  public String getDescription() {
    return description;
  }

  public UserProfile getOwner() {
    return owner;
  }

  public Long getPlaylistId() {
    return playlistId;
  }

  public void setShareAction(Action0 shareAction) {
    this.shareAction = shareAction;
  }

  public Boolean getFavorite() {
    return isFavorite;
  }

  public void setMoveAction(Action0 moveAction) {
    this.moveAction = moveAction;
  }

  public Action0 getMoveAction() {
    return moveAction;
  }

  public void setPlayAction(Action0 playAction) {
    this.playAction = playAction;
  }

  public boolean isLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  // Only an editable, explicitly non-favorite and unlocked playlist is inaccessible.
  public boolean isAccessible() {
    // For example, editable true, favorite FALSE and locked false gives false; the same with
    // favorite null, or with locked true, gives true.
    return !(editable && isFavorite != null && !isFavorite && !isLocked());
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setOwner(UserProfile owner) {
    this.owner = owner;
  }

  public void setRemoveAction(Action0 removeAction) {
    this.removeAction = removeAction;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setPlaylistId(Long playlistId) {
    this.playlistId = playlistId;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public Action0 getShareAction() {
    return shareAction;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public boolean isFavorite() {
    // The null check comes first, so unboxing never throws and an unknown state counts as not
    // favorite.
    return isFavorite != null && isFavorite;
  }

  public void setFavorite(Boolean isFavorite) {
    this.isFavorite = isFavorite;
  }

  public void setOpenAction(Action0 openAction) {
    this.openAction = openAction;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public Action0 getOpenAction() {
    return openAction;
  }

  public Action0 getRemoveAction() {
    return removeAction;
  }
}
