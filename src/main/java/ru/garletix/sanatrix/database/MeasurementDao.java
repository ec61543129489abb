/*
 * Room access for measurement rows: batch insert, pruning of rows older than a threshold, and
 * reads after a start time, optionally bounded by an end time.
 */
package ru.garletix.sanatrix.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MeasurementDao
{
    @Insert
    void insertAll(Measurement... measurements);

    @Query("DELETE FROM measurement WHERE timestamp < :timestampThreshold")
    void deleteOldData(long timestampThreshold);

    @Query("SELECT * FROM measurement WHERE timestamp > :startTime ORDER BY timestamp")
    List<Measurement> getMeasurements(long startTime);

    /**
     * Both bounds are exclusive, and rows are sorted by ascending timestamp.
     */
    @Query("SELECT * FROM measurement WHERE timestamp > :startTime AND timestamp < :endTime ORDER BY timestamp")
    List<Measurement> getMeasurements(long startTime, long endTime);
}
