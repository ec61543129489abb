/*
 * One reading per timestamp; either value may be missing, so both are nullable Integers.
 */
package ru.garletix.sanatrix.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Measurement
{
    @PrimaryKey
    public long timestamp;

    // пульс
    public Integer heartRate;

    // уровень насыщенности кислородом
    public Integer oxygen;
}
