/*
 * Implements MeasurementDao on a Room database. It stores Measurement rows, deletes rows stamped
 * before a cutoff, and reads rows after a start time, optionally before an end time, in timestamp
 * order. The constructor builds the insert adapter and the shared delete statement once, and every
 * call reuses them. Each write runs in its own transaction. Each read binds its arguments to a
 * pooled RoomSQLiteQuery, maps cursor rows to new Measurement objects, and closes the cursor and
 * releases the query in a finally block. Each DAO method calls assertNotSuspendingTransaction
 * before it touches the database.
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
public final class MeasurementDao_Impl implements MeasurementDao {
  // Database that every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Insert uses INSERT OR ABORT, so a constraint violation throws. Because insertAll wraps the
  // whole batch in one transaction, rows already inserted in that batch are rolled back too.
  private final EntityInsertionAdapter<Measurement> __insertionAdapterOfMeasurement;

  // One DELETE statement shared across calls. Each use must pair acquire with release so a later
  // call can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldData;

  public MeasurementDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeasurement = new EntityInsertionAdapter<Measurement>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `Measurement` (`timestamp`,`heartRate`,`oxygen`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final Measurement value) {
        stmt.bindLong(1, value.timestamp);
        // heartRate and oxygen are nullable objects. A missing reading is stored as SQL NULL, so
        // it stays distinct from a stored 0.
        if (value.heartRate == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.heartRate);
        }
        if (value.oxygen == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.oxygen);
        }
      }
    };
    this.__preparedStmtOfDeleteOldData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM measurement WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final Measurement... measurements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes each measurement in turn. For example, three measurements give three
      // executions but only one commit.
      __insertionAdapterOfMeasurement.insert(measurements);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. If insert threw, it
      // rolls the batch back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldData(final long timestampThreshold) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldData.acquire();
    int _argIndex = 1;
    // The comparison is strict: with a threshold of 1000, a row stamped 999 is deleted and a row
    // stamped 1000 is kept.
    _stmt.bindLong(_argIndex, timestampThreshold);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so it is not handed to another
      // caller while still in use.
      __preparedStmtOfDeleteOldData.release(_stmt);
    }
  }

  @Override
  public List<Measurement> getMeasurements(final long startTime) {
    // Strictly greater than: a row stamped exactly at startTime is not returned.
    final String _sql = "SELECT * FROM measurement WHERE timestamp > ? ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      final int _cursorIndexOfOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygen");
      // The list capacity is preset to the row count. An empty result gives an empty list, not
      // null.
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        _item = new Measurement();
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // NULL is checked before getInt so that a missing reading maps back to null rather than to
        // a number.
        if (_cursor.isNull(_cursorIndexOfHeartRate)) {
          _item.heartRate = null;
        } else {
          _item.heartRate = _cursor.getInt(_cursorIndexOfHeartRate);
        }
        if (_cursor.isNull(_cursorIndexOfOxygen)) {
          _item.oxygen = null;
        } else {
          _item.oxygen = _cursor.getInt(_cursorIndexOfOxygen);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool after the cursor is closed; it must not be used
      // after this.
      _statement.release();
    }
  }

  @Override
  public List<Measurement> getMeasurements(final long startTime, final long endTime) {
    // Both bounds are exclusive: start 100 and end 200 return rows stamped 101 to 199, oldest
    // first.
    final String _sql = "SELECT * FROM measurement WHERE timestamp > ? AND timestamp < ? ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      final int _cursorIndexOfOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygen");
      final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Measurement _item;
        _item = new Measurement();
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfHeartRate)) {
          _item.heartRate = null;
        } else {
          _item.heartRate = _cursor.getInt(_cursorIndexOfHeartRate);
        }
        if (_cursor.isNull(_cursorIndexOfOxygen)) {
          _item.oxygen = null;
        } else {
          _item.oxygen = _cursor.getInt(_cursorIndexOfOxygen);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports an empty list of converter classes for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
