/*
 * Room database implementation for four tables, RawData, Measurement, SleepStatistics and
 * ActivityLevel, each keyed by an INTEGER timestamp. createOpenHelper supplies a RoomOpenHelper
 * delegate at schema version 1 that creates, drops and validates the tables and records an
 * identity hash in room_master_table, which Room compares on open to spot a file whose schema no
 * longer matches. The invalidation tracker watches the same four tables, clearAllTables empties
 * them in one transaction, and each DAO accessor builds its implementation lazily once and reuses
 * it afterwards.
 */
package ru.garletix.sanatrix.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so the unlocked fast path in the accessors sees a fully built DAO that was published
  // under the lock.
  private volatile RawDataDao _rawDataDao;

  private volatile MeasurementDao _measurementDao;

  private volatile SleepStatisticsDao _sleepStatisticsDao;

  private volatile ActivityLevelDao _activityLevelDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1; Room uses it with the stored version to decide whether migrations or a
    // destructive rebuild must run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // timestamp is the primary key, so two rows with one timestamp cannot coexist;
        // BraceletService shifts its timestamps to keep them distinct.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RawData` (`timestamp` INTEGER NOT NULL, `lightData` BLOB, PRIMARY KEY(`timestamp`))");
        // heartRate and oxygen both allow NULL, matching BraceletService, which fills only one of
        // them per row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Measurement` (`timestamp` INTEGER NOT NULL, `heartRate` INTEGER, `oxygen` INTEGER, PRIMARY KEY(`timestamp`))");
        // Every sleep column is NOT NULL; timestamp holds the night key computed in
        // BraceletService.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SleepStatistics` (`timestamp` INTEGER NOT NULL, `wakeupsCount` INTEGER NOT NULL, `lowSleepDuration` INTEGER NOT NULL, `deepSleepDuration` INTEGER NOT NULL, `sleepDownTimestamp` INTEGER NOT NULL, `wakeupTimestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityLevel` (`timestamp` INTEGER NOT NULL, `level` INTEGER, PRIMARY KEY(`timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the two passed to RoomOpenHelper below; Room compares it with the
        // one stored in an existing file to tell whether the schema changed.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a07e94e0ebff282bea44c27e7511569a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops all four entity tables, then lets each registered callback react to the
        // destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `RawData`");
        db.execSQL("DROP TABLE IF EXISTS `Measurement`");
        db.execSQL("DROP TABLE IF EXISTS `SleepStatistics`");
        db.execSQL("DROP TABLE IF EXISTS `ActivityLevel`");
        // The list is read once into a local so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Records the open database and starts change tracking before the user onOpen callbacks
        // run.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears full-text-search sync triggers before any migration step.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares each table's expected columns, keys and indices with what the file holds; the
      // first mismatch returns false with an Expected/Found message, and the schema is accepted
      // only when all four tables match.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsRawData = new HashMap<String, TableInfo.Column>(2);
        // Column arguments: name, SQL type, NOT NULL flag, primary-key position (1 for the key, 0
        // otherwise) and default value.
        _columnsRawData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // lightData is a BLOB that allows NULL.
        _columnsRawData.put("lightData", new TableInfo.Column("lightData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRawData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRawData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRawData = new TableInfo("RawData", _columnsRawData, _foreignKeysRawData, _indicesRawData);
        // Reads the layout actually present in the file for the comparison.
        final TableInfo _existingRawData = TableInfo.read(db, "RawData");
        // Returns at the first mismatching table, so later tables are not checked.
        if (!_infoRawData.equals(_existingRawData)) {
          return new RoomOpenHelper.ValidationResult(false, "RawData(ru.garletix.sanatrix.database.RawData).\n"
                  + " Expected:\n" + _infoRawData + "\n"
                  + " Found:\n" + _existingRawData);
        }
        final HashMap<String, TableInfo.Column> _columnsMeasurement = new HashMap<String, TableInfo.Column>(3);
        _columnsMeasurement.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("heartRate", new TableInfo.Column("heartRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("oxygen", new TableInfo.Column("oxygen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeasurement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeasurement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeasurement = new TableInfo("Measurement", _columnsMeasurement, _foreignKeysMeasurement, _indicesMeasurement);
        final TableInfo _existingMeasurement = TableInfo.read(db, "Measurement");
        if (!_infoMeasurement.equals(_existingMeasurement)) {
          return new RoomOpenHelper.ValidationResult(false, "Measurement(ru.garletix.sanatrix.database.Measurement).\n"
                  + " Expected:\n" + _infoMeasurement + "\n"
                  + " Found:\n" + _existingMeasurement);
        }
        final HashMap<String, TableInfo.Column> _columnsSleepStatistics = new HashMap<String, TableInfo.Column>(6);
        _columnsSleepStatistics.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepStatistics.put("wakeupsCount", new TableInfo.Column("wakeupsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepStatistics.put("lowSleepDuration", new TableInfo.Column("lowSleepDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepStatistics.put("deepSleepDuration", new TableInfo.Column("deepSleepDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepStatistics.put("sleepDownTimestamp", new TableInfo.Column("sleepDownTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepStatistics.put("wakeupTimestamp", new TableInfo.Column("wakeupTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepStatistics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepStatistics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepStatistics = new TableInfo("SleepStatistics", _columnsSleepStatistics, _foreignKeysSleepStatistics, _indicesSleepStatistics);
        final TableInfo _existingSleepStatistics = TableInfo.read(db, "SleepStatistics");
        if (!_infoSleepStatistics.equals(_existingSleepStatistics)) {
          return new RoomOpenHelper.ValidationResult(false, "SleepStatistics(ru.garletix.sanatrix.database.SleepStatistics).\n"
                  + " Expected:\n" + _infoSleepStatistics + "\n"
                  + " Found:\n" + _existingSleepStatistics);
        }
        final HashMap<String, TableInfo.Column> _columnsActivityLevel = new HashMap<String, TableInfo.Column>(2);
        _columnsActivityLevel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityLevel.put("level", new TableInfo.Column("level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityLevel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityLevel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivityLevel = new TableInfo("ActivityLevel", _columnsActivityLevel, _foreignKeysActivityLevel, _indicesActivityLevel);
        final TableInfo _existingActivityLevel = TableInfo.read(db, "ActivityLevel");
        if (!_infoActivityLevel.equals(_existingActivityLevel)) {
          return new RoomOpenHelper.ValidationResult(false, "ActivityLevel(ru.garletix.sanatrix.database.ActivityLevel).\n"
                  + " Expected:\n" + _infoActivityLevel + "\n"
                  + " Found:\n" + _existingActivityLevel);
        }
        // All four tables matched the entities.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a07e94e0ebff282bea44c27e7511569a", "a07e94e0ebff282bea44c27e7511569a");
    // The file name comes from the configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches exactly these four tables, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RawData","Measurement","SleepStatistics","ActivityLevel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RawData`");
      _db.execSQL("DELETE FROM `Measurement`");
      _db.execSQL("DELETE FROM `SleepStatistics`");
      _db.execSQL("DELETE FROM `ActivityLevel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when a delete failed: the log is checkpointed into the main file before any
      // VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite forbids VACUUM inside a transaction, so it is skipped while an outer one is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the type converters its implementation declares.
    _typeConvertersMap.put(RawDataDao.class, RawDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MeasurementDao.class, MeasurementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SleepStatisticsDao.class, SleepStatisticsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActivityLevelDao.class, ActivityLevelDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist for schema version 1.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RawDataDao rawData() {
    // Double-checked lazy creation: the unlocked read returns an existing DAO, and the lock
    // ensures only one instance is ever built.
    if (_rawDataDao != null) {
      return _rawDataDao;
    } else {
      synchronized(this) {
        if(_rawDataDao == null) {
          _rawDataDao = new RawDataDao_Impl(this);
        }
        return _rawDataDao;
      }
    }
  }

  @Override
  public MeasurementDao measurement() {
    // Same lazy, once-only creation as rawData.
    if (_measurementDao != null) {
      return _measurementDao;
    } else {
      synchronized(this) {
        if(_measurementDao == null) {
          _measurementDao = new MeasurementDao_Impl(this);
        }
        return _measurementDao;
      }
    }
  }

  @Override
  public SleepStatisticsDao sleepStatistics() {
    // Same lazy, once-only creation as rawData.
    if (_sleepStatisticsDao != null) {
      return _sleepStatisticsDao;
    } else {
      synchronized(this) {
        if(_sleepStatisticsDao == null) {
          _sleepStatisticsDao = new SleepStatisticsDao_Impl(this);
        }
        return _sleepStatisticsDao;
      }
    }
  }

  @Override
  public ActivityLevelDao activityLevel() {
    // Same lazy, once-only creation as rawData.
    if (_activityLevelDao != null) {
      return _activityLevelDao;
    } else {
      synchronized(this) {
        if(_activityLevelDao == null) {
          _activityLevelDao = new ActivityLevelDao_Impl(this);
        }
        return _activityLevelDao;
      }
    }
  }
}
