/*
 * Persists a playlist or mylist entity through greenDAO and keeps its music rows, sort positions
 * and cached media files consistent. Static helpers create rows, append music, stamp the last play
 * time and delete mylists. The Rx-based ones do their work only when subscribed and post a
 * PlaylistChangedEvent after completing. Instance methods reach the database through the
 * daoSession that __setDaoSession attaches, so an entity must be attached before its music list is
 * loaded or changed. The lazily loaded musicList is cleared after each write so the next read
 * queries fresh rows.
 */
package jp.solveren.melrotia.model.local;

import android.content.Context;

import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.event.PlaylistChangedEvent;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.MusicUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;

import rx.Observable;

import timber.log.Timber;

/**
 * Row mapped by PlaylistDao; a null mylistId marks a plain playlist and a non-null one a mylist.
 */
public class Playlist implements Serializable {

    /**
     * Row key; getMusicList passes it to the music query, so music rows link to this playlist only
     * through this value.
     */
    private Long id;

    private String title;

    /**
     * Position among all playlists; reorder renumbers these 0..n-1 and getPlaylistNextSortOrder
     * hands out the current maximum plus one.
     */
    private long sortOrder;

    /**
     * Seconds since the epoch, as written by updateLastPlayAt; for example 1,500,000,000,123 ms is
     * stored as 1,500,000,000.
     */
    private long lastPlayDate;

    private Long userId;

    /**
     * Non-null makes isMylist true, and the value 0 makes isQuickList true;
     * getMusicListOrderedByOriginalOrderInMylist joins on it.
     */
    private Long mylistId;

    /**
     * Expected music count, compared with the loaded list size in isMylistDataFetched.
     */
    private Long total;

    private Boolean isPublic;

    private Boolean isVelveVia;

    /**
     * Lazy cache of this playlist's music rows; null means not yet loaded, and writes set it back
     * to null so the next getMusicList re-queries.
     */
    private List<Music> musicList;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient PlaylistDao myDao;

    /**
     * Builds an unsaved mylist entity without touching the database; the primitive mylistId always
     * boxes to non-null, so the result is a mylist, while id, lastPlayDate and isVelveVia keep
     * their defaults.
     */
    public static Playlist create(
            long mylistId,
            String title,
            long sortOrder,
            long total,
            long userId,
            Boolean isPublic
    ) {
        Playlist playlist = new Playlist();
        playlist.setMylistId(mylistId);
        playlist.setTitle(title);
        playlist.setTotal(total);
        playlist.setUserId(userId);
        playlist.setSortOrder(sortOrder);
        playlist.setIsPublic(isPublic);
        return playlist;
    }

    /**
     * Each subscription inserts one new playlist at the end of the order, e.g. existing sort
     * orders 0, 1 and 4 give the new row 5. The event is posted only after onCompleted.
     */
    public static Observable<Playlist> create(String title, PlaylistDao dao, EventBus eventBus) {
        return Observable.create(emitter -> {
            Playlist playlist = new Playlist();
            playlist.setTitle(title);

            final long nextSortOrder = getPlaylistNextSortOrder(dao);
            playlist.setSortOrder(nextSortOrder);

            dao.insert(playlist);
            emitter.onNext(playlist);
            emitter.onCompleted();
            eventBus.post(new PlaylistChangedEvent(playlist));
        });
    }

    /**
     * Appends music after the last loaded entry: if the list's final element has sort order 4 the
     * music gets 5, and an empty list gives 0. getMusicList throws DaoException if the playlist is
     * detached and its list is not yet loaded.
     */
    public static Observable<Tuple2<Playlist, Music>> addMusicIntoPlaylist(
            Music music,
            Playlist playlist,
            MusicDao musicDao,
            EventBus eventBus
    ) {
        return Observable.create(emitter -> {
            final List<Music> musics = playlist.getMusicList();
            final int musicCount = musics.size();
            final long nextSortOrder = (musicCount != 0) ?
                    musics.get(musicCount - 1).getSortOrder() + 1 : 0;
            music.setPlaylistId(playlist.getId());
            music.setSortOrder(nextSortOrder);
            musicDao.insert(music);
            // Clears the cached list so the next getMusicList includes the row just inserted.
            playlist.resetMusicList();
            emitter.onNext(Tuple.of(playlist, music));
            emitter.onCompleted();

            eventBus.post(new PlaylistChangedEvent(playlist));
        });
    }

    /**
     * Writes the play time as whole seconds, dropping the milliseconds, then persists the row and
     * emits the same instance before posting the event.
     */
    public static Observable<Playlist> updateLastPlayAt(
            PlaylistDao dao,
            Playlist playlist,
            DateTime dateTime,
            EventBus eventBus
    ) {
        return Observable.create(emitter -> {
            // stored in seconds
            playlist.setLastPlayDate(dateTime.getMillis() / 1000);
            dao.update(playlist);

            emitter.onNext(playlist);
            emitter.onCompleted();
            eventBus.post(new PlaylistChangedEvent(playlist));
        });
    }

    /**
     * Targets every row with a non-null mylistId and returns without renumbering when there are
     * none. Renumbering runs once here before the deletions, and each deleteLocalMylist call
     * renumbers again after its own delete.
     */
    public static void deleteLocalMylists(Context context, PlaylistDao dao) {
        final QueryBuilder<Playlist> qb = dao.queryBuilder();
        qb.where(PlaylistDao.Properties.MylistId.isNotNull());
        final List<Playlist> localMylists = qb.list();
        if (localMylists.isEmpty()) return;
        reorder(dao);
        for (Playlist localMylist : localMylists) {
            localMylist.deleteLocalMylist(context);
        }
    }

    public static void deletePublicMylists(Context context, PlaylistDao dao) {
        final QueryBuilder<Playlist> qb = dao.queryBuilder();
        // Boolean columns are stored as 0/1 integers by greenDAO, so eq(1) selects rows whose
        // isVelveVia is true.
        qb.where(PlaylistDao.Properties.IsVelveVia.eq(1));
        final List<Playlist> publicMylists = qb.list();
        if (publicMylists.isEmpty()) return;
        reorder(dao);
        for (Playlist velveVia : publicMylists) {
            velveVia.deleteLocalMylist(context);
        }
    }

    public static List<Playlist> getMylists(PlaylistDao dao) {
        final QueryBuilder<Playlist> qb = dao.queryBuilder();
        qb.where(PlaylistDao.Properties.MylistId.isNotNull());
        return qb.list();
    }

    /**
     * Loads every playlist in descending sort order and takes the first; sort orders 0, 2 and 7
     * yield 8, and an empty table yields 0.
     */
    public static long getPlaylistNextSortOrder(PlaylistDao dao) {
        final QueryBuilder<Playlist> qb = dao.queryBuilder();
        qb.orderDesc(PlaylistDao.Properties.SortOrder);
        final List<Playlist> playlists = qb.list();
        return (!playlists.isEmpty()) ? playlists.get(0).getSortOrder() + 1 : 0;
    }

    /**
     * In one transaction, assigns consecutive positions from 0 in ascending order, closing gaps:
     * sort orders 2, 5 and 9 become 0, 1 and 2. The blocking iterable walks the list in its query
     * order, so rows keep their relative order.
     */
    private static void reorder(PlaylistDao playlistDao) {
        playlistDao.getSession().runInTx(() -> {
            final QueryBuilder<Playlist> qb = playlistDao.queryBuilder();
            qb.orderAsc(PlaylistDao.Properties.SortOrder);
            final List<Playlist> playlists = qb.list();
            long sortOrder = 0;

            final Observable<Playlist> playlistObservable = Observable.from(playlists);
            for (Playlist playlist : playlistObservable.toBlocking().toIterable()) {
                playlist.setSortOrder(sortOrder);
                playlistDao.update(playlist);
                sortOrder++;
            }
        });
    }

    /**
     * Deletes the given music rows in one batch and clears the cache so stale entries are not
     * returned.
     */
    private void deleteMusics(final List musics) {
        daoSession.getMusicDao().deleteInTx(musics);
        resetMusicList();
    }

    /**
     * Trims the mylist to maxMusicCount by removing entries from the end of the original mylist
     * order. With 7 entries and a maximum of 5, range(0, 2) maps to indices 6 and 5. The list
     * covers music of every playlist sharing this mylistId. File cleanup runs after the rows are
     * deleted, so the reference count in deleteMusicCache no longer sees them.
     */
    public void deleteExceededMusics(final Context context,
                                     final int maxMusicCount) {
        final List<Music> musics = getMusicListOrderedByOriginalOrderInMylist();
        if (musics.size() <= maxMusicCount) return;
        // removes the musics at the end of the original mylist order
        Observable.range(0, musics.size() - maxMusicCount)
                .map(i -> musics.size() - 1 - i)
                .map(musics::get)
                .toList()
                .subscribe(toDelete -> {
                    deleteMusics(toDelete);
                    for (Music music : toDelete) {
                        deleteMusicCache(context, music);
                    }
                });
    }

    /**
     * Last loaded entry's sort order plus one, or 0 for an empty list; this loads the list if it
     * is not cached.
     */
    private long getMusicNextSortOrder() {
        final List<Music> musics = getMusicList();
        final int musicCount = musics.size();
        return (musicCount != 0) ?
                musics.get(musicCount - 1).getSortOrder() + 1 : 0;
    }

    /**
     * Persists changed music rows in one batch transaction.
     */
    private void updateMusics(final List musics) {
        daoSession.getMusicDao().updateInTx(musics);
    }

    // Deletes the cached files once no music row refers to the video any more.
    private void deleteMusicCache(final Context context,
                                  final Music music) {
        // Must run after the row is deleted: a count of zero means no remaining playlist refers to
        // this video, so removing the files cannot break another playlist.
        final String videoId = music.getVideoId();
        final QueryBuilder<Music> qb = daoSession.getMusicDao().queryBuilder();
        qb.where(MusicDao.Properties.VideoId.eq(videoId));
        final boolean isLast = qb.count() == 0;
        if (isLast) {
            MusicUtils.deleteMusicFile(context, videoId);
            ImageUtils.deleteCachedThumbnail(context, videoId);
        }
    }

    /**
     * Same zero-reference check as deleteMusicCache but keyed by a video id, so it still works
     * after the Music objects' rows are gone; it logs before deleting.
     */
    private void deleteVideoCache(Context context, String videoId) {
        final QueryBuilder<Music> qb = daoSession.getMusicDao().queryBuilder();
        qb.where(MusicDao.Properties.VideoId.eq(videoId));
        final boolean isLast = qb.count() == 0;
        if (isLast) {
            Timber.d("No more item in musics %s, deleting cache...", videoId);
            MusicUtils.deleteMusicFile(context, videoId);
            ImageUtils.deleteCachedThumbnail(context, videoId);
        }
    }

    public Playlist(final Long id) {
        this.id = id;
    }

    /**
     * Sets every persisted column; daoSession and musicList stay unset until the entity is
     * attached and loaded.
     */
    public Playlist(final Long id, final String title, final long sortOrder,
                    final long lastPlayDate, final Long userId, final Long mylistId,
                    final Long total, final Boolean isPublic, final Boolean isVelveVia) {
        this.id = id;
        this.title = title;
        this.sortOrder = sortOrder;
        this.lastPlayDate = lastPlayDate;
        this.userId = userId;
        this.mylistId = mylistId;
        this.total = total;
        this.isPublic = isPublic;
        this.isVelveVia = isVelveVia;
    }

    public Playlist() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(final long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getLastPlayDate() {
        return this.lastPlayDate;
    }

    public void setLastPlayDate(final long lastPlayDate) {
        this.lastPlayDate = lastPlayDate;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public Long getMylistId() {
        return this.mylistId;
    }

    public void setMylistId(final Long mylistId) {
        this.mylistId = mylistId;
    }

    public Long getTotal() {
        return this.total;
    }

    public void setTotal(final Long total) {
        this.total = total;
    }

    public Boolean getIsPublic() {
        return this.isPublic;
    }

    public void setIsPublic(final Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public Boolean getIsVelveVia() {
        return this.isVelveVia;
    }

    public void setIsVelveVia(final Boolean isVelveVia) {
        this.isVelveVia = isVelveVia;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must
     * attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must
     * attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must
     * attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which marks the entity detached so delete, update and
        // refresh throw DaoException.
        myDao = daoSession != null ? daoSession.getPlaylistDao() : null;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Collects the music of every playlist whose mylistId equals this one's, ordered by position
     * in the original mylist, with higher sort order first on ties.
     */
    public List<Music> getMusicListOrderedByOriginalOrderInMylist() {
        final QueryBuilder<Music> qb = daoSession.getMusicDao().queryBuilder();
        qb.join(MusicDao.Properties.PlaylistId, Playlist.class)
                .where(PlaylistDao.Properties.MylistId.eq(mylistId));
        qb.orderAsc(MusicDao.Properties.OriginalOrderInMylist);
        qb.orderDesc(MusicDao.Properties.SortOrder);
        return qb.list();
    }

    /**
     * Places the music after the last loaded entry and clears the cache; a detached entity fails
     * while loading the list or inserting.
     */
    public void addMusic(Music music) {
        music.setPlaylistId(getId());
        music.setSortOrder(getMusicNextSortOrder());
        daoSession.getMusicDao().insert(music);
        resetMusicList();
    }

    /**
     * Numbers the batch consecutively after the current last entry, so a last sort order of 4 with
     * three new items gives 5, 6 and 7, then inserts them all in one transaction.
     */
    public void addMusics(List<Music> musics) {
        long nextSortOrder = getMusicNextSortOrder();
        for (Music music : musics) {
            music.setPlaylistId(getId());
            music.setSortOrder(nextSortOrder);
            nextSortOrder++;
        }
        daoSession.getMusicDao().insertInTx(musics);
        resetMusicList();
    }

    /**
     * Rewrites originalOrderInMylist as 0..n-1 in the current mylist order, closing gaps left by
     * deletions; an empty list yields an empty batch update.
     */
    public void reorderOriginalOrderInMylist() {
        final List<Music> musics = getMusicListOrderedByOriginalOrderInMylist();
        final Observable<Integer> o = Observable.range(0, musics.size());
        o.map(i -> {
            Music music = musics.get(i);
            music.setOriginalOrderInMylist(i);
            return music;
        }).toList().subscribe(this::updateMusics);
    }

    /**
     * Equality requires both sides to accept each other, so a subclass can decline to equal a
     * plain Playlist.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Playlist;
    }

    /**
     * Compares every persisted column and also musicList. Calling getMusicList here can run a
     * query, or throw DaoException on a detached entity whose list is not loaded.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Playlist)) return false;
        final Playlist other = (Playlist) o;
        if (!other.canEqual(this)) return false;
        if (this.getSortOrder() != other.getSortOrder()) return false;
        if (this.getLastPlayDate() != other.getLastPlayDate()) return false;
        final Long thisId = this.getId();
        final Long otherId = other.getId();
        if (thisId == null ? otherId != null : !thisId.equals(otherId)) return false;
        final Long thisUserId = this.getUserId();
        final Long otherUserId = other.getUserId();
        if (thisUserId == null ? otherUserId != null : !thisUserId.equals(otherUserId)) return false;
        final Long thisMylistId = this.getMylistId();
        final Long otherMylistId = other.getMylistId();
        if (thisMylistId == null ? otherMylistId != null : !thisMylistId.equals(otherMylistId)) return false;
        final Long thisTotal = this.getTotal();
        final Long otherTotal = other.getTotal();
        if (thisTotal == null ? otherTotal != null : !thisTotal.equals(otherTotal)) return false;
        final Boolean thisIsPublic = this.getIsPublic();
        final Boolean otherIsPublic = other.getIsPublic();
        if (thisIsPublic == null ? otherIsPublic != null : !thisIsPublic.equals(otherIsPublic)) return false;
        final Boolean thisIsVelveVia = this.getIsVelveVia();
        final Boolean otherIsVelveVia = other.getIsVelveVia();
        if (thisIsVelveVia == null ? otherIsVelveVia != null : !thisIsVelveVia.equals(otherIsVelveVia)) return false;
        final String thisTitle = this.getTitle();
        final String otherTitle = other.getTitle();
        if (thisTitle == null ? otherTitle != null : !thisTitle.equals(otherTitle)) return false;
        final List<Music> thisMusicList = this.getMusicList();
        final List<Music> otherMusicList = other.getMusicList();
        if (thisMusicList == null ? otherMusicList != null : !thisMusicList.equals(otherMusicList)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses multiplier 59 and 43 for null fields; longs are folded by XOR of their high and low
        // halves, so sortOrder 1 contributes 1.
        final int PRIME = 59;
        int result = 1;
        final long sortOrder = this.getSortOrder();
        result = result * PRIME + (int) (sortOrder >>> 32 ^ sortOrder);
        final long lastPlayDate = this.getLastPlayDate();
        result = result * PRIME + (int) (lastPlayDate >>> 32 ^ lastPlayDate);
        final Long id = this.getId();
        result = result * PRIME + (id == null ? 43 : id.hashCode());
        final Long userId = this.getUserId();
        result = result * PRIME + (userId == null ? 43 : userId.hashCode());
        final Long mylistId = this.getMylistId();
        result = result * PRIME + (mylistId == null ? 43 : mylistId.hashCode());
        final Long total = this.getTotal();
        result = result * PRIME + (total == null ? 43 : total.hashCode());
        final Boolean isPublic = this.getIsPublic();
        result = result * PRIME + (isPublic == null ? 43 : isPublic.hashCode());
        final Boolean isVelveVia = this.getIsVelveVia();
        result = result * PRIME + (isVelveVia == null ? 43 : isVelveVia.hashCode());
        final String title = this.getTitle();
        result = result * PRIME + (title == null ? 43 : title.hashCode());
        final List<Music> musicList = this.getMusicList();
        result = result * PRIME + (musicList == null ? 43 : musicList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Includes getMusicList, so printing can trigger a query or throw on a detached entity,
        // just as equals and hashCode can.
        return "Playlist(id=" + this.getId() + ", title=" + this.getTitle() + ", sortOrder=" + this.getSortOrder() + ", lastPlayDate=" + this.getLastPlayDate() + ", userId=" + this.getUserId() + ", mylistId=" + this.getMylistId() + ", total=" + this.getTotal() + ", isPublic=" + this.getIsPublic() + ", isVelveVia=" + this.getIsVelveVia() + ", daoSession=" + this.daoSession + ", myDao=" + this.myDao + ", musicList=" + this.getMusicList() + ")";
    }

    /**
     * The query runs outside the lock, so two threads may both query; the first to enter the
     * synchronized block keeps its result and the other's is discarded.
     */
    public List<Music> getMusicList() {
        if (musicList == null) {
            __throwIfDetached();
            List<Music> musicListNew = daoSession.getMusicDao()._queryPlaylist_MusicList(id);
            synchronized (this) {
                if (musicList == null) {
                    musicList = musicListNew;
                }
            }
        }

        return musicList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMusicList() {
        musicList = null;
    }

    /**
     * Reads the cached field without loading; for example total 10 with 10 loaded entries is true,
     * and an unloaded list is false.
     */
    public boolean isMylistDataFetched() {
        return total != null && musicList != null && total == musicList.size();
    }

    public boolean isPlaylist() {
        return mylistId == null;
    }

    public boolean isMylist() {
        return mylistId != null;
    }

    /**
     * A mylist whose id is exactly 0.
     */
    public boolean isQuickList() {
        return isMylist() && mylistId == 0;
    }

    /**
     * A null flag counts as false.
     */
    public boolean isVelveVia() {
        return isVelveVia != null && isVelveVia;
    }

    /**
     * Every playlist is editable except those with the isVelveVia flag set.
     */
    public boolean isEditable() {
        return !isVelveVia();
    }

    /**
     * Collects video ids first, then deletes this row and its music rows, then removes files for
     * each video that no music row references any more. Finally it renumbers the remaining
     * playlists so their sort orders have no gap.
     */
    public void deleteLocalMylist(Context context) {
        final List<Music> musics = getMusicList();
        final List<String> videoIds = new ArrayList<>();
        for (final Music music : musics) {
            final String videoId = music.getVideoId();
            videoIds.add(videoId);
        }
        daoSession.getPlaylistDao().deleteInTx(this);
        daoSession.getMusicDao().deleteInTx(musics);
        final Observable<String> videoIdObservables = Observable.from(videoIds);
        videoIdObservables.toBlocking().forEach(videoId -> deleteVideoCache(context, videoId));
        reorder(daoSession.getPlaylistDao());
    }

}
