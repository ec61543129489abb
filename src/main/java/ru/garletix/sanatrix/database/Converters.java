/*
 * Room type converters between int arrays and big-endian byte blobs, four bytes per int.
 */
package ru.garletix.sanatrix.database;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import java.nio.ByteBuffer;

public class Converters
{
    private static final int BYTES_IN_INT = Integer.SIZE / Byte.SIZE;

    @TypeConverter
    public static int[] fromByteArray(byte[] bytes)
    {
        ByteBuffer byteBuf = ByteBuffer.allocate(bytes.length);
        byteBuf.put(bytes);
        // Trailing bytes short of a full int are dropped: 10 bytes give 2 ints, read at offsets 0
        // and 4.
        int len = bytes.length / BYTES_IN_INT;
        int[] value = new int[len];
        int offs = 0;
        for (int i = 0; i < len; i++)
        {
            value[i] = byteBuf.getInt(offs);
            offs += BYTES_IN_INT;
        }
        return value;
    }

    @NonNull
    @TypeConverter
    public static byte[] fromArrayList(int[] value)
    {
        // For example, [1, 2] becomes the 8 bytes 00 00 00 01 00 00 00 02.
        ByteBuffer byteBuf = ByteBuffer.allocate(BYTES_IN_INT * value.length);
        for(int v : value)
        {
            byteBuf.putInt(v);
        }
        return byteBuf.array();
    }
}
