/*
 * Immutable record of one night's sleep; all five values are fixed by the constructor and only
 * read back through getters, so a copy can be shared without change.
 */
package com.evmero.protocol.model.datas;

/**
 * One night: sleepDown and wakeUp in ms since the epoch, sleep times in minutes.
 */
public class SleepData {
    /**
     * sleepDown and wakeUp bracket the night; BraceletService derives the stored night key from
     * wakeUp alone.
     */
    private final long sleepDown;
    private final long wakeUp;
    /**
     * Counted wake-ups and the two sleep durations are copied unchanged into the SleepStatistics
     * row.
     */
    private final int wakeCount;
    private final int lowSleepTime;
    private final int deepSleepTime;

    public SleepData(long sleepDown, long wakeUp, int wakeCount, int lowSleepTime, int deepSleepTime) {
        this.sleepDown = sleepDown;
        this.wakeUp = wakeUp;
        this.wakeCount = wakeCount;
        this.lowSleepTime = lowSleepTime;
        this.deepSleepTime = deepSleepTime;
    }

    public long getSleepDown() {
        return sleepDown;
    }

    public long getWakeUp() {
        return wakeUp;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }
}
