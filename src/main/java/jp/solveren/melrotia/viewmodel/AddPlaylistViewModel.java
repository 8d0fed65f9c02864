/*
 * Immutable, serializable row for a list of local playlists, built by loadPlaylists from a
 * greenDAO query. The query keeps rows whose IsVelveVia is null or not 1 and sorts them by
 * SortOrder, highest first. It emits the whole result once and completes. The chain then flattens
 * that list, maps each Playlist to a view model and collects the results back into one list in the
 * same order.
 */
package jp.solveren.melrotia.viewmodel;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;

@AllArgsConstructor
@EqualsAndHashCode
@ToString
public final class AddPlaylistViewModel implements Serializable {
  @Getter private final long id;
  @Getter @NonNull private final String title;
  /**
   * Nullable, and hasMylistId reports whether it is set.
   */
  @Getter private final Long mylistId;
  @Getter private final long sortOrder;

  public boolean hasMylistId() {
    return mylistId != null;
  }

  public static Observable<List<AddPlaylistViewModel>> loadPlaylists(PlaylistDao playlistDao,
      final Context context) {
    return Observable.<List<Playlist>>create(subscriber -> {
      final QueryBuilder<Playlist> queryBuilder = playlistDao.queryBuilder();
      // The isNull branch is needed because in SQL a NULL column compared with notEq(1) is not
      // true, so rows with no value would otherwise be dropped.
      queryBuilder.whereOr(PlaylistDao.Properties.IsVelveVia.isNull(), PlaylistDao.Properties.IsVelveVia.notEq(1));
      queryBuilder.orderDesc(PlaylistDao.Properties.SortOrder);
      subscriber.onNext(queryBuilder.list());
      subscriber.onCompleted();
    }).flatMap(Observable::from).map(playlist -> {
      return new AddPlaylistViewModel(playlist.getId(), playlist.getTitle(), playlist.getMylistId(),
          playlist.getSortOrder());
    }).toList();
  }
}
