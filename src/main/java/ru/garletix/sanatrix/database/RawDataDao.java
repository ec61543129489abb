/*
 * Declares the Room operations on RawData blocks: batch insert, deletion of blocks stamped before
 * a cutoff, and retrieval of blocks inside a time window, oldest first.
 */
package ru.garletix.sanatrix.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RawDataDao
{
    @Insert
    void insertAll(RawData... rawData);

    @Query("DELETE FROM rawdata WHERE timestamp < :timestampThreshold")
    void deleteOldData(long timestampThreshold);

    /**
     * Both bounds are exclusive.
     */
    @Query("SELECT * FROM rawdata WHERE timestamp > :startTime AND timestamp < :endTime ORDER BY timestamp")
    List<RawData> getRawData(long startTime, long endTime);
}
