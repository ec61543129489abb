/*
 * Immutable activity sample pairing a timestamp with an activity level, both fixed when
 * constructed.
 */
package com.evmero.protocol.model.datas;

public class ActivityData {
    private final long timestamp;
    private final int level;

    public ActivityData(long timestamp, int level) {
        this.timestamp = timestamp;
        this.level = level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }
}
