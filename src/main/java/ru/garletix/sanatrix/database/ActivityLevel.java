package ru.garletix.sanatrix.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ActivityLevel
{
    /**
     * The timestamp is the key, so two samples with the same timestamp cannot both be stored.
     */
    @PrimaryKey
    public long timestamp;

    // индекс уровня активности, может отсутствовать
    public Integer level;
}
