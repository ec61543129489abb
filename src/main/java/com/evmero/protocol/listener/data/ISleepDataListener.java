package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.SleepData;

public interface ISleepDataListener {
    /**
     * Called once for each stored night.
     */
    void onSleepDataChange(SleepData sleepData);
}
