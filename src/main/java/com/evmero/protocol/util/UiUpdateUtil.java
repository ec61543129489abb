/*
 * Drives a watch-face (UI) image update over BLE and reads or sets the device's watch-face info,
 * keeping the transfer's progress in instance fields shared by the public calls and the
 * asynchronous callbacks. init first requests the MTU that sizes each data block and installs the
 * notification handler that moves an update forward. A server or custom info read must also have
 * returned before startSetUiStream, which reads and pads the file, computes its CRC, checks the
 * battery and asks the device into update mode. From there the device's notifications lead through
 * erasing the target area, sending blocks one per acknowledged write, ending the transfer and
 * comparing the device's CRC with the app's.
 */
package com.evmero.protocol.util;

import android.content.Context;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.listener.data.IMtuChangeListener;
import com.evmero.protocol.listener.data.IUIBaseInfoFormCustomListener;
import com.evmero.protocol.listener.data.IUIBaseInfoFormServerListener;
import com.evmero.protocol.listener.data.IUIBaseInfoListener;
import com.evmero.protocol.listener.data.IUIOprateListener;
import com.evmero.protocol.listener.data.IUiUpdateListener;
import com.evmero.protocol.model.datas.BatteryData;
import com.evmero.protocol.model.datas.UICustomSetData;
import com.evmero.protocol.model.datas.UIDataCustom;
import com.evmero.protocol.model.datas.UIDataServer;
import com.evmero.protocol.model.datas.UiData;
import com.evmero.protocol.model.enums.EUIFromType;
import com.evmero.protocol.model.enums.EUiUpdateError;
import com.evmero.protocol.shareprence.VpSpGetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * UI升级通用类
 */
public class UiUpdateUtil {
    private String TAG = "UiUpdateUtil";

    private Context mContext;
    /**
     * 设备的定制表盘信息
     */
    private UIDataCustom uiDataCustom;
    /**
     * 设备的系统表盘信息
     */
    private UIDataServer uiDataServer;

    /**
     * UI升级每一个块的发送的字节总长度
     */
    private int oneBlockLength = 0;

    /**
     * Built only when the device reports that erasing has finished, from fileBytes and whatever
     * oneBlockLength holds at that moment.
     */
    private UiBlockSplitter blockSplitter;

    /**
     * Padded bytes from the latest startSetUiStream; the CRC and the sent blocks both come from
     * this same array, so they cover identical data.
     */
    private byte[] fileBytes;
    /**
     * Padded length, so it is a multiple of 4; sent to the device as the erase length.
     */
    long fileLength;
    /**
     * Set by whichever info read returned last, server or custom, and used as the erase start
     * address whatever type startSetUiStream is given.
     */
    int dataReceiveAddress;

    public UiUpdateUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Requests a 247-byte MTU and keeps 3 bytes less as the block size, the room left after the
     * ATT write header: a granted 247 gives 244-byte blocks, a granted 185 gives 182. The reply is
     * asynchronous, so oneBlockLength stays 0 until the callback runs.
     */
    public void getOneUiBlockCanSendLength() {
        VPOperateManager.getMangerInstance(mContext).changeMTU(247, new IMtuChangeListener() {
            @Override
            public void onChangeMtuLength(int result) {
                VPLogger.e("onChangeMtuLength cmdLength:" + result);
                oneBlockLength = result - 3;
            }
        });
    }

    /**
     * Sends the block at blockIndex, or tells the device the transfer ended once the index reaches
     * the block count; the acknowledgement of each write calls back here with the next index.
     */
    private void sendUiBlock(int blockIndex) {
        byte[] blockBytes = blockSplitter.getBlock(blockIndex);
        int blockCount = blockSplitter.getBlockCount();
        if (blockIndex < blockCount) {
            VPLogger.e("发送UI块:" + blockIndex + "/" + blockCount);
            // Increments only the parameter, so progress counts this block as sent: block 4 of 10
            // reports 5/10 and 50%. The field is advanced separately when the write is
            // acknowledged.
            blockIndex++;
            uiUpdateListener.onUiUpdateProgress(blockIndex, blockCount, (int) (blockIndex * 100f / blockCount));
            sendBlockData(blockBytes);
        } else {
            VPLogger.i("发送结束");
            endUpdate();
        }
    }

    private IUiUpdateListener uiUpdateListener;
    /**
     * Shared callback for commands whose real outcome arrives through a notification or a data
     * listener, so it only logs the write result code.
     */
    IBleWriteResponse writeResponse = new IBleWriteResponse() {
        @Override
        public void onResponse(int code) {
            VPLogger.i("onResponse code:" + code);
        }
    };

    /**
     * Index of the next block to send; reset by startSetUiStream and again when erasing finishes.
     */
    private int blockIndex = 0;
    /**
     * CRC16 of the padded file, compared with the device's stored CRC before upload and with the
     * device's computed CRC at the end.
     */
    private int appCrc = 0;

    /**
     * A reported level of 0 fails with LOW_BATTERY; any level of 1 or more reports the start and
     * enters update mode for the given type.
     */
    private void checkBatteryThenStart(EUIFromType fromType) {
        VPOperateManager.getMangerInstance(mContext).readBattery(writeResponse, new IBatteryDataListener() {
            @Override
            public void onDataChange(BatteryData batteryData) {
                if (batteryData.getBatteryLevel() >= 1) {//可以升级
                    uiUpdateListener.onUiUpdateStart();
                    switch (fromType) {
                        case CUSTOM:
                            enterUpdateModeCustom();
                            break;
                        case SERVER:
                            enterUpdateModeServer();
                            break;
                    }
                } else {
                    uiUpdateListener.onUiUpdateFail(EUiUpdateError.LOW_BATTERY);
                    VPLogger.i("电量过低");
                }
            }
        });
    }

    private void startClearUi(int address, long length) {
        VPOperateManager.getMangerInstance(mContext).startClearUi(writeResponse, address, length);
    }

    private void sendBlockData(byte[] blockBytes) {
        VPOperateManager.getMangerInstance(mContext).sendUiData(new IBleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    // Only a write answered with code 0 advances to the next block. Each block is
                    // sent after the previous one is acknowledged, never in parallel. Any other
                    // code ends the update.
                    blockIndex++;
                    sendUiBlock(blockIndex);
                } else {
                    uiUpdateListener.onUiUpdateFail(EUiUpdateError.SEND_BLOCK_FAIL);
                }
            }
        }, blockBytes);
    }

    /**
     * Installs the handler for the device's UI notifications. Byte 0 selects the step: 5 starts
     * the erase, 1 reports erase progress with a sub-code in byte 1, 2 triggers the CRC check, 3
     * carries the device CRC and 0 reports a misaligned erase address; other codes are ignored.
     */
    private void registerUiNotify() {
        BleNotifyResponse bleNotifyReceiver = new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    BluetoothLog.i("onNotify DATA,onResponse,success");
                }
            }

            @Override
            public void onNotify(UUID serviceUUID, UUID characterUUID, byte[] value) {
                BluetoothLog.i("notifyUI onNotify,operate");
                if (value.length >= 1) {
                    switch (value[0]) {
                        case 0://清除地址警告
                            VPLogger.e("UI擦除address不是4k对齐");
                            uiUpdateListener.onUiUpdateFail(EUiUpdateError.FILE_LENGTH_NOT_4_POWER);
                            break;
                        case 1://清除表盘cache
                            // Bytes 1 and 2 are both read below, so shorter packets are ignored.
                            if (value.length > 2) {
                                switch (value[1]) {
                                    case 1:
                                        int[] wipestartIntArray = VpBleByteUtil.byte2HexToIntArr(value);
                                        // Kept so that later progress packets can be turned into a
                                        // percentage.
                                        clearCacheTotal = wipestartIntArray[2];
                                        uiUpdateListener.onStartClearCache(clearCacheTotal);
                                        VPLogger.e("UI擦除开始:" + VpBleByteUtil.loUint16((short) value[2]));
                                        break;
                                    case 2:
                                        int[] wipingIntArray = VpBleByteUtil.byte2HexToIntArr(value);
                                        clearCacheProgress = wipingIntArray[2];
                                        // For example, 30 erased of a total of 120 gives 25.
                                        float batchProgress = clearCacheProgress * 100f / clearCacheTotal;
                                        uiUpdateListener.onClearCacheProgress(clearCacheProgress, clearCacheTotal, (int) batchProgress);
                                        VPLogger.e("UI擦除中:" + VpBleByteUtil.loUint16((short) value[2]));
                                        break;
                                    case 3:
                                        VPLogger.e("UI擦除结束");
                                        uiUpdateListener.onFinishClearCache();
                                        // Erasing finished, so the transfer starts from block 0
                                        // with a splitter sized by the current oneBlockLength.
                                        blockIndex = 0;
                                        VPLogger.e("oneBlockLength:" + oneBlockLength);
                                        blockSplitter = new UiBlockSplitter(fileBytes, oneBlockLength);
                                        sendUiBlock(blockIndex);
                                        break;
                                }
                            }
                            break;
                        case 5://开始擦除UI
                            // Erases fileLength bytes starting at the receive address from the
                            // last info read.
                            startClearUi(dataReceiveAddress, fileLength);
                            break;
                        case 2://UI块传输结束
                            VPLogger.e("UI发送结束了,校验CRC,app计算值:" + appCrc);
                            checkCrc();
                            break;
                        case 3://获取设备CRC结果
                            // Little-endian 16-bit value from bytes 1 and 2; since & binds tighter
                            // than |, each byte is masked before combining, which drops the sign
                            // extension of the signed bytes. Bytes 0x34 and 0x12 give 0x1234.
                            int deviceCrc = value[1] & 0xff | (value[2] << 8) & 0xff00;
                            VPLogger.e("获取CRC,设备的计算值:" + deviceCrc);
                            if (deviceCrc == appCrc) {
                                uiUpdateListener.onUiUpdateSuccess();
                            } else {
                                uiUpdateListener.onUiUpdateFail(EUiUpdateError.CHECK_CRC_FAIL);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        VPOperateManager.getMangerInstance(mContext).setOnUIDataNotify(bleNotifyReceiver);
    }

    private void startUpdate() {
        VPOperateManager.getMangerInstance(mContext).startUiUpdate(writeResponse);
    }

    /**
     * 发送CRC校验
     */
    private void checkCrc() {
        VPOperateManager.getMangerInstance(mContext).checkUiCrc(writeResponse, appCrc);
    }

    /**
     * 发送结束
     */
    private void endUpdate() {
        VPOperateManager.getMangerInstance(mContext).endUiUpdate(writeResponse);
    }

    /**
     * Uses the info stored by getCustomWacthUiInfo; status 1 means the device accepted update mode
     * and the update command follows, while any other status fails with INTO_UPDATE_MODE_FAIL.
     */
    private void enterUpdateModeCustom() {
        VPLogger.i("mUiDataCustom:" + uiDataCustom.toString());
        VPOperateManager.getMangerInstance(mContext).makeDeviceIntoUpdateModeCustom(writeResponse, uiDataCustom, new IUIOprateListener() {
            @Override
            public void onUIOprateCallckback(UiData result) {
                if (result.getStatus() == 1) {
                    VPLogger.i("成功设备进入数据传输状态");
                    startUpdate();
                } else {
                    VPLogger.i("无法升级");
                    uiUpdateListener.onUiUpdateFail(EUiUpdateError.INTO_UPDATE_MODE_FAIL);
                }
            }
        });
    }

    /**
     * Same flow as the custom path, using the info stored by getServerWatchUiInfo.
     */
    private void enterUpdateModeServer() {
        VPLogger.i("mUiDataServer:" + uiDataServer.toString());
        VPOperateManager.getMangerInstance(mContext).makeDeviceIntoUpdateModeServer(writeResponse, uiDataServer, new IUIOprateListener() {
            @Override
            public void onUIOprateCallckback(UiData result) {
                if (result.getStatus() == 1) {
                    VPLogger.i("成功设备进入数据传输状态");
                    startUpdate();
                } else {
                    VPLogger.i("无法升级");
                    uiUpdateListener.onUiUpdateFail(EUiUpdateError.INTO_UPDATE_MODE_FAIL);
                }
            }
        });
    }


    /**
     * 获取系统表盘基本信息
     */
    public void getServerWatchUiInfo(final IUIBaseInfoFormServerListener serverListener) {
        // Only the server callback is acted on here; it stores the info and its receive address
        // before passing it on, so a SERVER update can start once this has returned data.
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.SERVER, new IUIBaseInfoListener() {
            @Override
            public void onBaseUiInfoFormCustom(UIDataCustom data) {
                //仅获取系统
                VPLogger.i("uiDataCustom:" + data.toString());
            }

            @Override
            public void onBaseUiInfoFormServer(UIDataServer data) {
                VPLogger.i("2.服务器的表盘基本信息 uiDataServer:" + data.toString());
                uiDataServer = data;
                dataReceiveAddress = uiDataServer.getDataReceiveAddress();
                serverListener.onBaseUiInfoFormServer(data);
            }
        });
    }

    /**
     * 获取自定义表盘基本信息
     */

    public void getCustomWacthUiInfo(final IUIBaseInfoFormCustomListener customListener) {
        // Stores the custom info and its receive address before handing it on, so a CUSTOM update
        // can start once this has returned data.
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.CUSTOM, new IUIBaseInfoListener() {
            @Override
            public void onBaseUiInfoFormCustom(UIDataCustom data) {
                uiDataCustom = data;
                dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
                //仅获取自定义信息
                customListener.onBaseUiInfoFormCustom(data);
                VPLogger.i("uiDataCustom:" + data.toString());
            }

            @Override
            public void onBaseUiInfoFormServer(UIDataServer data) {
            }
        });

    }

    /**
     * 设置自定义表盘
     */

    public void setCustomWacthUi(UICustomSetData data, IUIBaseInfoFormCustomListener customListener) {
        // The result is only passed on, not stored, so uiDataCustom and dataReceiveAddress keep
        // their earlier values.
        VPOperateManager.getMangerInstance(mContext).setCustomWacthUi(writeResponse, data, new IUIBaseInfoListener() {
            @Override
            public void onBaseUiInfoFormCustom(UIDataCustom result) {
                VPLogger.i("setCustomWacthUi uiDataCustom:" + result.toString());
                customListener.onBaseUiInfoFormCustom(result);
            }

            @Override
            public void onBaseUiInfoFormServer(UIDataServer data) {
            }
        });
    }

    /**
     * 读取数据流的全部字节,长度补齐为4的倍数
     */

    public byte[] getInputStreamByte(InputStream is) throws IOException {

        // Reads the whole stream into memory in 1024-byte chunks; only this buffer is closed here,
        // and the input stream is left to the caller.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

        int ch;

        byte[] data = null;

        try {

            byte[] imgdata = new byte[1024];

            while ((ch = is.read(imgdata)) != -1) {

                bytestream.write(imgdata, 0, ch);

            }

            // An empty stream gives an empty array, whose length is already a multiple of 4, so it
            // is returned unpadded.
            data = bytestream.toByteArray();
            //需要被四整除
            if (data.length % 4 != 0) {
                // Rounds up to the next multiple of 4: 1030 bytes become 1032. The array is filled
                // with -1 (0xFF) first, so the bytes after the copied data stay 0xFF.
                int newArrayLength = (data.length / 4 + 1) * 4;
                byte[] newArray = new byte[newArrayLength];
                for (int j = 0; j < newArrayLength; j++) {
                    newArray[j] = -1;
                }
                System.arraycopy(data, 0, newArray, 0, data.length);
                data = newArray;
            }

        } finally {

            try {

                bytestream.close();

            } catch (IOException ex) {

            }

        }

        return data;

    }

    /**
     * Erase counts taken from the device's progress packets; reset at the start of each update.
     */
    private int clearCacheTotal = 0;
    private int clearCacheProgress = 0;

    /**
     * Resets the per-update state, then validates the listener, the stream and the stored info.
     * Each failure reports one error and returns before any command reaches the device.
     */
    public void startSetUiStream(EUIFromType fromtype, InputStream inputStream, IUiUpdateListener uiUpdateListener) {
        this.blockIndex = 0;
        this.appCrc = 0;
        this.clearCacheTotal = 0;
        this.clearCacheProgress = 0;

        if (uiUpdateListener == null) {
            // Reported to the listener of an earlier call, if there is one.
            if (this.uiUpdateListener != null)
                this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.LISTENTER_IS_NULL);
            return;
        }
        this.uiUpdateListener = uiUpdateListener;

        byte[] streamBytes = null;
        try {
            if (inputStream == null) {
                uiUpdateListener.onUiUpdateFail(EUiUpdateError.FILE_UNEXIST);
                return;
            }
            streamBytes = getInputStreamByte(inputStream);
            this.fileBytes = streamBytes;
            if (fileBytes == null || fileBytes.length == 0) {
                this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.FILE_UNEXIST);
                return;
            }

            // Both the length and the CRC cover the padded bytes, which are exactly what gets
            // sent.
            fileLength = streamBytes.length;
            appCrc = CrcUtil.getAlarmCrc16(streamBytes);
            switch (fromtype) {
                case SERVER:
                    if (uiDataServer == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    uiDataServer.setDataFileLength(fileLength);
                    // A file whose CRC equals the CRC the device reports for its current image is
                    // rejected with APP_CRC_SAME_DEVICE_CRC instead of being sent.
                    if (appCrc == uiDataServer.getImgCrcId()) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
                case CUSTOM:
                    if (uiDataCustom == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    uiDataCustom.setFileLength(fileLength);
                    if (appCrc == uiDataCustom.getCrc()) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.FILE_UNEXIST);
            return;
        }
        // Reached only after the stream was read and every check for the chosen type passed.
        checkBatteryThenStart(fromtype);
    }

    /**
     * Reads values cached in shared preferences; custom faces need a transfer type of exactly 2
     * and a custom count above 0.
     */
    public boolean isSupportChangeCustomUi() {
        int ota = VpSpGetUtil.getVpSpVariInstance(mContext).getBigTranType();
        int watchuiCoustom = VpSpGetUtil.getVpSpVariInstance(mContext).getWatchuiCoustom();
        return ota == 2 && watchuiCoustom > 0;
    }

    /**
     * Same rule as the custom check, but with the server count.
     */
    public boolean isSupportChangeServerUi() {
        int ota = VpSpGetUtil.getVpSpVariInstance(mContext).getBigTranType();
        int watchuiServer = VpSpGetUtil.getVpSpVariInstance(mContext).getWatchuiServer();
        return ota == 2 && watchuiServer > 0;
    }

    /**
     * The notification handler installed here is what moves an update on after update mode is
     * entered, and the MTU reply sets the block size.
     */
    public void init() {
        //1.获取每块可发送的长度
        getOneUiBlockCanSendLength();
        //2.打开通知
        registerUiNotify();
    }
}
