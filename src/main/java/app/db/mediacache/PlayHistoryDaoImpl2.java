package app.db.mediacache;

import android.database.Cursor;
import android.os.CancellationSignal;

import b4.d0_2;
import b4.g0_2;
import b4.n_2;
import b4.r_2;
import b4.s_2;
import b4.z_2;

import app.database.KvValueConverter;

import g4.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import lv.w_2;

/**
 * Data access for the play_history table. It binds entity fields to positional SQL parameters and
 * maps rows back to PlayHistory.
 */
public final class PlayHistoryDaoImpl2 implements PlayHistoryDao {
  public final z_2 __db;

  public final s_2<PlayHistory> __insertionAdapterOfPlayHistory;

  public final r_2<PlayHistory> __deletionAdapterOfPlayHistory;

  public final g0_2 __preparedStmtOfDeleteAllPlayHistory;

  public final g0_2 __preparedStmtOfDeleteBeforePlayHistory;

  public final g0_2 __preparedStmtOfDeleteByGroupedIdPlayHistory;

  public final KvValueConverter __kvValueConverter = new KvValueConverter();

  public PlayHistoryDaoImpl2(final z_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayHistory = new s_2<PlayHistory>(__db) {
      @Override
      public String d() {
        // OR REPLACE makes a row that clashes on a unique key replace the old one instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `play_history` (`user_id`,`media_id`,`is_evnotec_ad`,`grouped_play_history_item_id`,`played_at`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void g(final m_2 statement, final PlayHistory entity) {
        if (entity.getUserId() == null) {
          statement.v0(1);
        } else {
          statement.j0(1, entity.getUserId());
        }
        if (entity.getMediaId() == null) {
          statement.v0(2);
        } else {
          statement.j0(2, entity.getMediaId());
        }
        // The flag is stored as 1 or 0. Readers treat any nonzero value as true.
        final int _tmp = entity.isEvnotecAd() ? 1 : 0;
        statement.o0(3, _tmp);
        statement.o0(4, entity.getGroupedPlayHistoryItemId());
        final String _tmp_1 = __kvValueConverter.toDbValue(entity.getPlayedAt());
        if (_tmp_1 == null) {
          statement.v0(5);
        } else {
          statement.j0(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfPlayHistory = new r_2<PlayHistory>(__db) {
      @Override
      public String d() {
        // An entity is matched only on user, media and the ad flag. Its grouped id and played_at
        // play no part in the delete.
        return "DELETE FROM `play_history` WHERE `user_id` = ? AND `media_id` = ? AND `is_evnotec_ad` = ?";
      }

      @Override
      public void g(final m_2 statement, final PlayHistory entity) {
        if (entity.getUserId() == null) {
          statement.v0(1);
        } else {
          statement.j0(1, entity.getUserId());
        }
        if (entity.getMediaId() == null) {
          statement.v0(2);
        } else {
          statement.j0(2, entity.getMediaId());
        }
        final int _tmp = entity.isEvnotecAd() ? 1 : 0;
        statement.o0(3, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAllPlayHistory = new g0_2(__db) {
      @Override
      public String d() {
        // Clears only the given user's rows, not the whole table.
        final String _query = "DELETE FROM play_history WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBeforePlayHistory = new g0_2(__db) {
      @Override
      public String d() {
        // played_at holds the String form produced by KvValueConverter, so <= and ORDER BY compare
        // that text. Deletion and recency order are right only if that text sorts chronologically.
        // The bound is inclusive, so an entry played exactly at the timestamp is removed.
        final String _query = "DELETE FROM play_history WHERE user_id = ? AND played_at <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroupedIdPlayHistory = new g0_2(__db) {
      @Override
      public String d() {
        // Removes every row with this grouped id, across all users.
        final String _query = "DELETE FROM play_history WHERE grouped_play_history_item_id = ?";
        return _query;
      }
    };
  }

  /**
   * Empty because KvValueConverter is created directly in this class rather than supplied from
   * outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final PlayHistory model, final pv.d_2<? super w_2> $completion) {
    return n_2.c(__db, true, new Callable<w_2>() {
      @Override
      public w_2 call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfPlayHistory.h(model);
          __db.E();
          return w_2.a;
        } finally {
          __db.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteEntry(final PlayHistory model, final pv.d_2<? super w_2> $completion) {
    return n_2.c(__db, true, new Callable<w_2>() {
      @Override
      public w_2 call() throws Exception {
        __db.e();
        try {
          __deletionAdapterOfPlayHistory.h(model);
          __db.E();
          return w_2.a;
        } finally {
          __db.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final String userId, final pv.d_2<? super w_2> $completion) {
    return n_2.c(__db, true, new Callable<w_2>() {
      @Override
      public w_2 call() throws Exception {
        final m_2 _stmt = __preparedStmtOfDeleteAllPlayHistory.a();
        if (userId == null) {
          _stmt.v0(1);
        } else {
          _stmt.j0(1, userId);
        }
        __db.e();
        try {
          _stmt.L();
          __db.E();
          return w_2.a;
        } finally {
          __db.i();
          __preparedStmtOfDeleteAllPlayHistory.f(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBefore(final String userId, final kv.b_2 timestamp,
      final pv.d_2<? super w_2> $completion) {
    return n_2.c(__db, true, new Callable<w_2>() {
      @Override
      public w_2 call() throws Exception {
        final m_2 _stmt = __preparedStmtOfDeleteBeforePlayHistory.a();
        if (userId == null) {
          _stmt.v0(1);
        } else {
          _stmt.j0(1, userId);
        }
        // Uses the same conversion as the insert, so the bound is compared in the same text form
        // as the stored values.
        final String _tmp = __kvValueConverter.toDbValue(timestamp);
        if (_tmp == null) {
          _stmt.v0(2);
        } else {
          _stmt.j0(2, _tmp);
        }
        __db.e();
        try {
          _stmt.L();
          __db.E();
          return w_2.a;
        } finally {
          __db.i();
          __preparedStmtOfDeleteBeforePlayHistory.f(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByGroupedId(final int groupedId,
      final pv.d_2<? super w_2> $completion) {
    return n_2.c(__db, true, new Callable<w_2>() {
      @Override
      public w_2 call() throws Exception {
        final m_2 _stmt = __preparedStmtOfDeleteByGroupedIdPlayHistory.a();
        // Grouped ids are plain ints, so unlike the string keys there is no null branch.
        _stmt.o0(1, groupedId);
        __db.e();
        try {
          _stmt.L();
          __db.E();
          return w_2.a;
        } finally {
          __db.i();
          __preparedStmtOfDeleteByGroupedIdPlayHistory.f(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByKey(final String userId, final String mediaId, final boolean isEvnotecAd,
      final pv.d_2<? super PlayHistory> $completion) {
    // All three columns must match. The result is null when no row does.
    final String _sql = "SELECT * FROM play_history WHERE user_id = ? AND media_id = ? AND is_evnotec_ad = ?";
    final d0_2 _statement = d0_2.d(_sql, 3);
    if (userId == null) {
      _statement.v0(1);
    } else {
      _statement.j0(1, userId);
    }
    if (mediaId == null) {
      _statement.v0(2);
    } else {
      _statement.j0(2, mediaId);
    }
    final int _tmp = isEvnotecAd ? 1 : 0;
    _statement.o0(3, _tmp);
    final CancellationSignal _cancellationSignal = d4.c_2.a();
    return n_2.b(__db, false, _cancellationSignal, new Callable<PlayHistory>() {
      @Override
      public PlayHistory call() throws Exception {
        final Cursor _cursor = d4.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = d4.b_2.e(_cursor, "user_id");
          final int _cursorIndexOfMediaId = d4.b_2.e(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = d4.b_2.e(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = d4.b_2.e(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = d4.b_2.e(_cursor, "played_at");
          final PlayHistory _result;
          // Only the first row is mapped. The result is null when the query returns nothing.
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            // Any nonzero stored value reads back as true.
            _tmpIsEvnotecAd = _tmp_1 != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            final kv.b_2 _tmp_2 = __kvValueConverter.fromDbValue(_tmpPlayedAt);
            _result = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_2);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.h();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByGroupedId(final int groupedId,
      final pv.d_2<? super PlayHistory> $completion) {
    // Several rows may share a grouped id. With no ORDER BY, which one LIMIT 1 returns is not
    // defined.
    final String _sql = "SELECT * FROM play_history WHERE grouped_play_history_item_id = ? LIMIT 1";
    final d0_2 _statement = d0_2.d(_sql, 1);
    _statement.o0(1, groupedId);
    final CancellationSignal _cancellationSignal = d4.c_2.a();
    return n_2.b(__db, false, _cancellationSignal, new Callable<PlayHistory>() {
      @Override
      public PlayHistory call() throws Exception {
        final Cursor _cursor = d4.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = d4.b_2.e(_cursor, "user_id");
          final int _cursorIndexOfMediaId = d4.b_2.e(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = d4.b_2.e(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = d4.b_2.e(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = d4.b_2.e(_cursor, "played_at");
          final PlayHistory _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            _tmpIsEvnotecAd = _tmp != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            final kv.b_2 _tmp_1 = __kvValueConverter.fromDbValue(_tmpPlayedAt);
            _result = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.h();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByUserOffset(final int offset, final String userId,
      final pv.d_2<? super PlayHistory> $completion) {
    // Offset 0 gives the user's latest entry and offset 1 the next older one. An offset past the
    // end gives null.
    final String _sql = "SELECT * FROM play_history WHERE user_id = ? ORDER BY played_at DESC LIMIT 1 OFFSET ?";
    final d0_2 _statement = d0_2.d(_sql, 2);
    if (userId == null) {
      _statement.v0(1);
    } else {
      _statement.j0(1, userId);
    }
    // The offset is bound as parameter 2, after userId, matching the placeholder order in the
    // query.
    _statement.o0(2, offset);
    final CancellationSignal _cancellationSignal = d4.c_2.a();
    return n_2.b(__db, false, _cancellationSignal, new Callable<PlayHistory>() {
      @Override
      public PlayHistory call() throws Exception {
        final Cursor _cursor = d4.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = d4.b_2.e(_cursor, "user_id");
          final int _cursorIndexOfMediaId = d4.b_2.e(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = d4.b_2.e(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = d4.b_2.e(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = d4.b_2.e(_cursor, "played_at");
          final PlayHistory _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            _tmpIsEvnotecAd = _tmp != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            final kv.b_2 _tmp_1 = __kvValueConverter.fromDbValue(_tmpPlayedAt);
            _result = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.h();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRecentByUser(final int limit, final String userId,
      final pv.d_2<? super List<PlayHistory>> $completion) {
    // Rows come newest first. When nothing matches, the result is an empty list, never null. In
    // SQLite a negative limit means no limit.
    final String _sql = "SELECT * FROM play_history WHERE user_id = ? ORDER BY played_at DESC LIMIT ?";
    final d0_2 _statement = d0_2.d(_sql, 2);
    if (userId == null) {
      _statement.v0(1);
    } else {
      _statement.j0(1, userId);
    }
    _statement.o0(2, limit);
    final CancellationSignal _cancellationSignal = d4.c_2.a();
    return n_2.b(__db, false, _cancellationSignal, new Callable<List<PlayHistory>>() {
      @Override
      public List<PlayHistory> call() throws Exception {
        final Cursor _cursor = d4.c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = d4.b_2.e(_cursor, "user_id");
          final int _cursorIndexOfMediaId = d4.b_2.e(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = d4.b_2.e(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = d4.b_2.e(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = d4.b_2.e(_cursor, "played_at");
          // The list is presized to the row count, which the LIMIT already caps.
          final List<PlayHistory> _result = new ArrayList<PlayHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlayHistory _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            _tmpIsEvnotecAd = _tmp != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            final kv.b_2 _tmp_1 = __kvValueConverter.fromDbValue(_tmpPlayedAt);
            _item = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.h();
        }
      }
    }, $completion);
  }
}
