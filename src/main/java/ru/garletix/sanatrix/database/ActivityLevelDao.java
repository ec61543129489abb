/*
 * Room access for activity-level rows keyed by timestamp: batch insert, pruning of older rows, the
 * newest timestamp, and reads over a time range.
 */
package ru.garletix.sanatrix.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ActivityLevelDao
{
    @Insert
    void insertAll(ActivityLevel... activityLevels);

    @Query("DELETE FROM activitylevel WHERE timestamp < :timestampThreshold")
    void deleteOldData(long timestampThreshold);

    @Query("SELECT timestamp FROM activitylevel ORDER BY timestamp DESC LIMIT 1")
    Long getLastActivityLevelTimestamp();

    /**
     * Both bounds are exclusive, and rows come back in ascending timestamp order.
     */
    @Query("SELECT * FROM activitylevel WHERE timestamp > :startTime AND timestamp < :endTime ORDER BY timestamp")
    List<ActivityLevel> getActivityLevels(long startTime, long endTime);
}
