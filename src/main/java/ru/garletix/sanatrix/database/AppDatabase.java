/*
 * Room database over four entity tables, with one DAO accessor for each.
 */
package ru.garletix.sanatrix.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {RawData.class, Measurement.class, SleepStatistics.class, ActivityLevel.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase
{
    public abstract RawDataDao rawData();

    public abstract MeasurementDao measurement();

    public abstract SleepStatisticsDao sleepStatistics();

    public abstract ActivityLevelDao activityLevel();

    // 90 days in milliseconds, which is 7,776,000,000; the long cast keeps the product from
    // overflowing int.
    public final static long DATA_STORAGE_DURATION_MS = (long)90 * 24 * 60 * 60 * 1000;
}
