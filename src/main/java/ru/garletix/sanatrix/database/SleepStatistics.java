package ru.garletix.sanatrix.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SleepStatistics
{
    /**
     * Local midnight of the day before the wake-up day.
     */
    @PrimaryKey
    public long timestamp;

    public int wakeupsCount;

    // minutes
    public int lowSleepDuration;

    // minutes
    public int deepSleepDuration;

    public long sleepDownTimestamp;

    public long wakeupTimestamp;
}
