package com.evmero.protocol.listener.data;

import com.evmero.protocol.model.datas.ActivityData;

import java.util.List;

public interface IActivityDataListener {
    /**
     * @param activityData all the device holds, oldest first
     */
    void onDataChange(List<ActivityData> activityData);
}
