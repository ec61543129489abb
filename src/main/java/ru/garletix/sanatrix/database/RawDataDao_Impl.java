/*
 * Implements RawDataDao on a Room database. Each RawData row is keyed by timestamp, and its int[]
 * samples travel as one BLOB through the Converters class. Writes bind values into a reusable
 * insert adapter or shared delete statement inside their own transaction. The read binds the
 * window bounds to a pooled query, converts each BLOB back to an array, and closes the cursor and
 * releases the query in a finally block.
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
public final class RawDataDao_Impl implements RawDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RawData> __insertionAdapterOfRawData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldData;

  public RawDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRawData = new EntityInsertionAdapter<RawData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // timestamp is the primary key. A second block with the same timestamp aborts the insert,
        // and insertAll's transaction then rolls back the whole batch.
        return "INSERT OR ABORT INTO `RawData` (`timestamp`,`lightData`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final RawData value) {
        stmt.bindLong(1, value.timestamp);
        if (value.lightData == null) {
          stmt.bindNull(2);
        } else {
          // Converters.fromArrayList turns the int[] into bytes for the BLOB column. A null array
          // is stored as SQL NULL instead.
          stmt.bindBlob(2, Converters.fromArrayList(value.lightData));
        }
      }
    };
    this.__preparedStmtOfDeleteOldData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM rawdata WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final RawData... rawData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRawData.insert(rawData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldData(final long timestampThreshold) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldData.acquire();
    int _argIndex = 1;
    // Blocks stamped strictly before the threshold are deleted; one stamped exactly at the
    // threshold is kept.
    _stmt.bindLong(_argIndex, timestampThreshold);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement can be reused by the next call.
      __preparedStmtOfDeleteOldData.release(_stmt);
    }
  }

  @Override
  public List<RawData> getRawData(final long startTime, final long endTime) {
    final String _sql = "SELECT * FROM rawdata WHERE timestamp > ? AND timestamp < ? ORDER BY timestamp";
    // Pooled query sized for two arguments, bound in the order of the placeholders: start, then
    // end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLightData = CursorUtil.getColumnIndexOrThrow(_cursor, "lightData");
      final List<RawData> _result = new ArrayList<RawData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RawData _item;
        _item = new RawData();
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // A NULL BLOB gives a null lightData. Otherwise Converters.fromByteArray rebuilds the int
        // array from the stored bytes.
        if (_cursor.isNull(_cursorIndexOfLightData)) {
          _item.lightData = null;
        } else {
          _item.lightData = Converters.fromByteArray(_cursor.getBlob(_cursorIndexOfLightData));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, whether or not the mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
