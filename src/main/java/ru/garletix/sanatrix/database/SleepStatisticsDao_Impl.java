/*
 * Implements SleepStatisticsDao on a Room database. It holds one SleepStatistics row per night,
 * keyed by timestamp. insert writes or overwrites that night's row in its own transaction.
 * deleteOldData removes nights before a cutoff through a shared, reusable statement.
 * getSleepStatistics reads back at most one row by exact key. All fields are primitives, so
 * binding and reading need no NULL handling.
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

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepStatisticsDao_Impl implements SleepStatisticsDao {
  private final RoomDatabase __db;

  // The adapter uses INSERT OR REPLACE. Inserting a second record for a night that already has one
  // deletes the old row and writes the new one instead of throwing.
  private final EntityInsertionAdapter<SleepStatistics> __insertionAdapterOfSleepStatistics;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldData;

  public SleepStatisticsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepStatistics = new EntityInsertionAdapter<SleepStatistics>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SleepStatistics` (`timestamp`,`wakeupsCount`,`lowSleepDuration`,`deepSleepDuration`,`sleepDownTimestamp`,`wakeupTimestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final SleepStatistics value) {
        // Every column is a primitive, so each is bound directly with no null branch. The int
        // fields widen to long for bindLong.
        stmt.bindLong(1, value.timestamp);
        stmt.bindLong(2, value.wakeupsCount);
        stmt.bindLong(3, value.lowSleepDuration);
        stmt.bindLong(4, value.deepSleepDuration);
        stmt.bindLong(5, value.sleepDownTimestamp);
        stmt.bindLong(6, value.wakeupTimestamp);
      }
    };
    this.__preparedStmtOfDeleteOldData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM sleepstatistics WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SleepStatistics sleepStatistics) {
    // Throws if called inside a suspending transaction; the insert below runs synchronously on the
    // caller's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSleepStatistics.insert(sleepStatistics);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when setTransactionSuccessful ran; if the insert threw, nothing is written.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldData(final long timestampThreshold) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldData.acquire();
    int _argIndex = 1;
    // With a threshold of 1000, a night keyed 999 is deleted and one keyed exactly 1000 is kept.
    _stmt.bindLong(_argIndex, timestampThreshold);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the share only after the transaction has ended.
      __preparedStmtOfDeleteOldData.release(_stmt);
    }
  }

  @Override
  public SleepStatistics getSleepStatistics(final long timestamp) {
    // Exact match on the primary key, so the query yields zero or one row. A timestamp that is off
    // by any amount from the stored key finds nothing.
    final String _sql = "SELECT * FROM sleepstatistics WHERE timestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and a missing column throws. The indexes are resolved even
      // when the cursor turns out to be empty.
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfWakeupsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeupsCount");
      final int _cursorIndexOfLowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "lowSleepDuration");
      final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
      final int _cursorIndexOfSleepDownTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDownTimestamp");
      final int _cursorIndexOfWakeupTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeupTimestamp");
      final SleepStatistics _result;
      // Only the first row is read. An empty cursor leaves _result null, which is returned to the
      // caller.
      if(_cursor.moveToFirst()) {
        _result = new SleepStatistics();
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.wakeupsCount = _cursor.getInt(_cursorIndexOfWakeupsCount);
        _result.lowSleepDuration = _cursor.getInt(_cursorIndexOfLowSleepDuration);
        _result.deepSleepDuration = _cursor.getInt(_cursorIndexOfDeepSleepDuration);
        _result.sleepDownTimestamp = _cursor.getLong(_cursorIndexOfSleepDownTimestamp);
        _result.wakeupTimestamp = _cursor.getLong(_cursorIndexOfWakeupTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is released to Room's pool after the cursor closes, including when the
      // mapping threw.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
