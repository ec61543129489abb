package ru.garletix.sanatrix.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

@Entity
public class RawData
{
    /**
     * Time of the first sample in lightData.
     */
    @PrimaryKey
    public long timestamp;

    // samples 20 ms apart, stored as a BLOB
    @TypeConverters(Converters.class)
    public int[] lightData;
}
