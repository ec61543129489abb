/*
 * Carries out each ActivityLevelDao query on the RoomDatabase passed in. Inserts and the delete
 * run inside a transaction that is marked successful only after the statement completes, so a
 * failure rolls the work back. Reads go through pooled RoomSQLiteQuery objects and cursors, which
 * are closed and released in finally blocks even when a step throws.
 */
package ru.garletix.sanatrix.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActivityLevelDao_Impl implements ActivityLevelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActivityLevel> __insertionAdapterOfActivityLevel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldData;

  public ActivityLevelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityLevel = new EntityInsertionAdapter<ActivityLevel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a duplicate timestamp fail the statement; because insertAll wraps the
        // batch in one transaction, inserting two rows both at 100 stores neither.
        return "INSERT OR ABORT INTO `ActivityLevel` (`timestamp`,`level`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ActivityLevel value) {
        stmt.bindLong(1, value.timestamp);
        // level is nullable, so a missing value is written as SQL NULL rather than being unboxed,
        // which would throw.
        if (value.level == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.level);
        }
      }
    };
    this.__preparedStmtOfDeleteOldData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM activitylevel WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ActivityLevel... activityLevels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityLevel.insert(activityLevels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldData(final long timestampThreshold) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and reused across calls; it is released in finally so
    // that the next call can acquire it even after an error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestampThreshold);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldData.release(_stmt);
    }
  }

  @Override
  public Long getLastActivityLevelTimestamp() {
    final String _sql = "SELECT timestamp FROM activitylevel ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // The result is null both when the table is empty and when the stored value is NULL, so
      // callers must handle null.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ActivityLevel> getActivityLevels(final long startTime, final long endTime) {
    final String _sql = "SELECT * FROM activitylevel WHERE timestamp > ? AND timestamp < ? ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bind positions are 1-based and follow the order of the ? marks: startTime first, endTime
    // second.
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final List<ActivityLevel> _result = new ArrayList<ActivityLevel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityLevel _item;
        _item = new ActivityLevel();
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // Checked with isNull first, since getInt cannot return null, so a missing level stays
        // null in the result.
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _item.level = null;
        } else {
          _item.level = _cursor.getInt(_cursorIndexOfLevel);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO binds only long and int values, so it lists no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
