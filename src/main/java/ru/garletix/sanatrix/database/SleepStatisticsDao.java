package ru.garletix.sanatrix.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface SleepStatisticsDao
{
    /**
     * A record for a night already stored replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SleepStatistics sleepStatistics);

    @Query("DELETE FROM sleepstatistics WHERE timestamp < :timestampThreshold")
    void deleteOldData(long timestampThreshold);

    /**
     * Returns null when there is no record for that night.
     */
    @Query("SELECT * FROM sleepstatistics WHERE timestamp = :timestamp")
    SleepStatistics getSleepStatistics(long timestamp);
}
