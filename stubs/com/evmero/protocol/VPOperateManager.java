// Stand-in for VPOperateManager of the bracelet SDK (com.evmero.protocol): the bracelet and the BLE
// link to it. It plays a simulated bracelet whose state (bracelets in range, battery, watch-face
// info, readings, stored data) is set through the plain calls at the end. All answers are
// synchronous, on the caller's thread.
package com.evmero.protocol;

import android.content.Context;

import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.data.IActivityDataListener;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.listener.data.IDeviceNameListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.listener.data.IMtuChangeListener;
import com.evmero.protocol.listener.data.IRawLightDataListener;
import com.evmero.protocol.listener.data.ISOSListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISpo2hDataListener;
import com.evmero.protocol.listener.data.IUIBaseInfoListener;
import com.evmero.protocol.listener.data.IUIOprateListener;
import com.evmero.protocol.model.datas.ActivityData;
import com.evmero.protocol.model.datas.BatteryData;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.Spo2hData;
import com.evmero.protocol.model.datas.UICustomSetData;
import com.evmero.protocol.model.datas.UIDataCustom;
import com.evmero.protocol.model.datas.UIDataServer;
import com.evmero.protocol.model.datas.UiData;
import com.evmero.protocol.model.enums.EUIFromType;
import com.evmero.protocol.util.CrcUtil;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VPOperateManager {
    /**
     * Steps the bracelet reports while erasing before an upload.
     */
    private static final int ERASE_STEPS = 2;

    private static VPOperateManager instance;

    private final List<SearchResult> inRange = new ArrayList<>();
    private SearchResult connected;
    private int batteryLevel = 100;
    private int mtu;
    private int uiBlockAnswer;
    private UIDataServer serverUi;
    private UIDataCustom customUi;
    private BleNotifyResponse uiNotify;
    private final ByteArrayOutputStream receivedUi = new ByteArrayOutputStream();
    private final ArrayDeque<IBleWriteResponse> uiAnswers = new ArrayDeque<>();
    private final List<ActivityData> activities = new ArrayList<>();
    private final List<SleepData> nights = new ArrayList<>();
    private IHeartDataListener heartListener;
    private ISpo2hDataListener spo2hListener;
    private IRawLightDataListener rawLightListener;
    private ISOSListener sosListener;

    public static synchronized VPOperateManager getMangerInstance(Context context) {
        if (instance == null) {
            instance = new VPOperateManager();
        }
        return instance;
    }

    /**
     * Drops the instance, so the next one is a fresh bracelet out of range.
     */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Reports each bracelet in range twice, as a scan hears its advertisement more than once.
     */
    public void startScanDevice(SearchResponse response) {
        response.onSearchStarted();
        for (int pass = 0; pass < 2; pass++) {
            for (SearchResult result : new ArrayList<>(inRange)) {
                response.onDeviceFounded(result);
            }
        }
        response.onSearchStopped();
    }

    /**
     * A scan here ends before startScanDevice returns, so there is none left to stop.
     */
    public void stopScanDevice() {
    }

    public void connectDevice(String address, IConnectResponse response) {
        connected = null;
        for (SearchResult result : inRange) {
            if (result.getAddress().equals(address)) {
                connected = result;
            }
        }
        response.connectState(connected != null ? 0 : -1);
    }

    public void disconnectWatch(IBleWriteResponse response) {
        connected = null;
        heartListener = null;
        spo2hListener = null;
        rawLightListener = null;
        sosListener = null;
        response.onResponse(0);
    }

    /**
     * Answers the write with 0 while connected, else with -1.
     */
    private boolean answer(IBleWriteResponse response) {
        response.onResponse(connected != null ? 0 : -1);
        return connected != null;
    }

    public void readDeviceName(IBleWriteResponse response, IDeviceNameListener listener) {
        if (answer(response)) {
            listener.onDeviceName(connected.getName());
        }
    }

    public void startDetectHeart(IBleWriteResponse response, IHeartDataListener listener) {
        if (answer(response)) {
            heartListener = listener;
        }
    }

    public void startDetectSPO2H(IBleWriteResponse response, ISpo2hDataListener listener) {
        if (answer(response)) {
            spo2hListener = listener;
        }
    }

    public void startReadRawLight(IBleWriteResponse response, IRawLightDataListener listener) {
        if (answer(response)) {
            rawLightListener = listener;
        }
    }

    public void readActivityData(IBleWriteResponse response, IActivityDataListener listener) {
        if (answer(response)) {
            List<ActivityData> sorted = new ArrayList<>(activities);
            sorted.sort(Comparator.comparingLong(ActivityData::getTimestamp));
            listener.onDataChange(sorted);
        }
    }

    public void readSleepData(IBleWriteResponse response, ISleepDataListener listener) {
        if (answer(response)) {
            for (SleepData night : new ArrayList<>(nights)) {
                listener.onSleepDataChange(night);
            }
        }
    }

    public void settingSOSListener(ISOSListener listener) {
        sosListener = listener;
    }

    // Watch-face calls; they answer whether or not a bracelet is connected.

    public void changeMTU(int mtu, IMtuChangeListener listener) {
        listener.onChangeMtuLength(this.mtu > 0 ? this.mtu : mtu);
    }

    public void readBattery(IBleWriteResponse response, IBatteryDataListener listener) {
        response.onResponse(0);
        listener.onDataChange(new BatteryData(batteryLevel));
    }

    /**
     * Answers nothing when the bracelet has no info of that type.
     */
    public void readWatchUiInfo(IBleWriteResponse response, EUIFromType type, IUIBaseInfoListener listener) {
        response.onResponse(0);
        if (type == EUIFromType.SERVER && serverUi != null) {
            listener.onBaseUiInfoFormServer(serverUi);
        } else if (type == EUIFromType.CUSTOM && customUi != null) {
            listener.onBaseUiInfoFormCustom(customUi);
        }
    }

    /**
     * Takes the receive address from data, keeps the CRC of the custom face held, and answers the
     * new custom info.
     */
    public void setCustomWacthUi(IBleWriteResponse response, UICustomSetData data, IUIBaseInfoListener listener) {
        response.onResponse(0);
        customUi = new UIDataCustom(data.getDataReceiveAddress(), customUi != null ? customUi.getCrc() : 0);
        listener.onBaseUiInfoFormCustom(customUi);
    }

    public void makeDeviceIntoUpdateModeServer(IBleWriteResponse response, UIDataServer data, IUIOprateListener listener) {
        response.onResponse(0);
        listener.onUIOprateCallckback(new UiData(1));
    }

    public void makeDeviceIntoUpdateModeCustom(IBleWriteResponse response, UIDataCustom data, IUIOprateListener listener) {
        response.onResponse(0);
        listener.onUIOprateCallckback(new UiData(1));
    }

    public void setOnUIDataNotify(BleNotifyResponse response) {
        uiNotify = response;
        response.onResponse(0);
    }

    private void notifyUi(byte... value) {
        uiNotify.onNotify(null, null, value);
    }

    public void startUiUpdate(IBleWriteResponse response) {
        response.onResponse(0);
        notifyUi((byte) 5);
    }

    /**
     * Forgets the bytes of an earlier upload and reports the erase start, each step and the end.
     */
    public void startClearUi(IBleWriteResponse response, int address, long length) {
        response.onResponse(0);
        receivedUi.reset();
        notifyUi((byte) 1, (byte) 1, (byte) ERASE_STEPS);
        for (int step = 1; step <= ERASE_STEPS; step++) {
            notifyUi((byte) 1, (byte) 2, (byte) step);
        }
        notifyUi((byte) 1, (byte) 3, (byte) 0);
    }

    /**
     * A block sent from inside an answer is answered once that answer returns, so an upload of
     * many blocks does not nest one call per block; all are answered before the first call returns.
     */
    public void sendUiData(IBleWriteResponse response, byte[] block) {
        receivedUi.write(block, 0, block.length);
        uiAnswers.add(response);
        if (uiAnswers.size() == 1) {
            try {
                while (!uiAnswers.isEmpty()) {
                    uiAnswers.peek().onResponse(uiBlockAnswer);
                    uiAnswers.poll();
                }
            } finally {
                uiAnswers.clear();
            }
        }
    }

    public void endUiUpdate(IBleWriteResponse response) {
        response.onResponse(0);
        notifyUi((byte) 2);
    }

    /**
     * Reports the CRC of the received bytes, low byte first; the app's CRC is not used.
     */
    public void checkUiCrc(IBleWriteResponse response, int crc) {
        response.onResponse(0);
        int deviceCrc = CrcUtil.getAlarmCrc16(receivedUi.toByteArray());
        notifyUi((byte) 3, (byte) deviceCrc, (byte) (deviceCrc >> 8));
    }

    // Plain calls that set up and drive the simulated bracelet.

    /**
     * A bracelet already in range with the same address is replaced.
     */
    public void addBraceletInRange(String address, String name, int rssi) {
        inRange.removeIf(result -> result.getAddress().equals(address));
        inRange.add(new SearchResult(address, name, rssi));
    }

    public String getConnectedAddress() {
        return connected != null ? connected.getAddress() : null;
    }

    public void measureHeartRate(int value) {
        if (connected != null && heartListener != null) {
            heartListener.onDataChange(new HeartData(value));
        }
    }

    public void measureSpo2(int value) {
        if (connected != null && spo2hListener != null) {
            spo2hListener.onSpO2HADataChange(new Spo2hData(value));
        }
    }

    public void measureRawLight(int[] samples) {
        if (connected != null && rawLightListener != null) {
            rawLightListener.onDataChange(samples);
        }
    }

    public void storeActivity(long timestamp, int level) {
        activities.add(new ActivityData(timestamp, level));
    }

    public void storeSleep(SleepData night) {
        nights.add(night);
    }

    public void pressSos() {
        if (connected != null && sosListener != null) {
            sosListener.sos();
        }
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    public void setServerUiInfo(UIDataServer info) {
        serverUi = info;
    }

    public void setCustomUiInfo(UIDataCustom info) {
        customUi = info;
    }

    /**
     * What sendUiData delivered since the last erase.
     */
    public byte[] getReceivedUiBytes() {
        return receivedUi.toByteArray();
    }

    /**
     * The code that answers each block of an upload; 0, the default, accepts it.
     */
    public void setUiBlockAnswer(int code) {
        uiBlockAnswer = code;
    }

    /**
     * 0 (the default) grants the MTU requested.
     */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }
}
