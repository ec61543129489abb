/*
 * Reads device, app and feature state back from storage for the protocol layer, one public getter
 * per key. Each getter goes through one of three private typed readers that call SpUtil with a
 * fixed default. A process-wide singleton holds the application Context used for every read, so
 * getVpSpVariInstance must be called before any getter. Some getters combine keys or checks: CPU
 * type depends on OAD mode, sport-model parsing accepts either a feature flag or origin protocol
 * version 4, and three feature checks must first pass a bit test on a static level.
 * traversalShareperence dumps every SputilVari key with its current value, choosing the reader
 * from the constant's name.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evmero.protocol.model.enums.ECpuType;
import com.evmero.protocol.util.VPLogger;

import java.lang.reflect.Field;

public class VpSpGetUtil {
    /**
     * volatile lets the double-checked lock in getVpSpVariInstance hand other threads a fully
     * built instance rather than a partly constructed one.
     */
    private static volatile VpSpGetUtil instance;
    /**
     * Set once, inside the lock, from the first caller's application context; later calls passing
     * another Context don't replace it.
     */
    private static Context mContext;

    /**
     * 如果想获取对象，就调用这个方法
     */
    public static VpSpGetUtil getVpSpVariInstance(Context context) {
        if (instance == null) {
            synchronized (VpSpGetUtil.class) {
                if (instance == null) {
                    mContext = context.getApplicationContext();
                    instance = new VpSpGetUtil();
                }
            }
        }
        return instance;
    }


    /**
     * @return -2 is error number
     */
    private int getInt(String key, int def) {
        int ret = -2;
        try {
            ret = SpUtil.getInt(mContext, key, def);
        } catch (Exception e) {
            System.out.println("sp int->" + key);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @return "none-null" on error
     */
    private String getString(String key, String def) {
        String ret = "none-null";
        try {
            ret = SpUtil.getString(mContext, key, def);
        } catch (Exception e) {
            System.out.println("sp string->" + key);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * On failure this returns false regardless of def; every caller in this class passes false, so
     * a failed read looks the same as an unset key.
     */
    private boolean getBoolean(String key, boolean def) {
        boolean ret = false;
        try {
            ret = SpUtil.getBoolean(mContext, key, def);
        } catch (Exception e) {
            System.out.println("sp boolean->" + key);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取大数据转发的协议类型
     */
    public int getBigTranType() {
        return getInt(SputilVari.COUNT_BIGDATA_TRAN_TYPE, 0);
    }

    /**
     * 获取消息发送的长度值，默认4
     */
    public int getAllLength() {
        return getInt(SputilVari.COUNT_MESSAGE_POST_NUMBER, 4);
    }

    /**
     * 内核类型，仅在OAD模式下从存储中解析
     */
    public ECpuType getCpuType() {
        // The CPU string is read before the mode check, so outside OAD mode it is read and then
        // discarded.
        String cpu = getString(SputilVari.INFO_DEVICE_CPU, "");
        if (isOadModel()) {
            return ECpuType.getECpuType(cpu);
        }
        return ECpuType.UNKONW;
    }

    /**
     * 设备序列号
     */
    public String getDeviceNumber() {
        return getString(SputilVari.INFO_DEVICE_NUMBER, "");
    }

    public int getMusicType() {
        return getInt(SputilVari.COUNT_MUSIC_STYLE_TYPE, 0);
    }

    /**
     * 获取昵称发送的长度值，默认0
     */
    public int getNickNameLength() {
        return getInt(SputilVari.COUNT_NICKNAME_POST_NUMBER, 0);
    }

    /**
     * 设备原始协议版本号
     */
    public int getOriginProtocolVersion() {
        return getInt(SputilVari.COUNT_ORIGIN_PROTOCOL_VERSION, 0);
    }

    /**
     * 用户身高，默认175
     */
    public int getPersonHeight() {
        return getInt(SputilVari.COUNT_PERSON_HEIGHT, 175);
    }


    /**
     * 获取存储的SDK信息
     */
    public String getSdkInfo() {
        return getString(SputilVari.INFO_UPDATEUSE_SDKINFO, "");
    }

    /**
     * 运动模式数据的天数，默认3
     */
    public int getSportModelDay() {
        return getInt(SputilVari.COUNT_SPORT_MODEl_DAY, 3);
    }

    /**
     * 获取使用日期信息
     */
    public String getUseDateInfo() {
        return getString(SputilVari.INFO_USE_DATEINFO, "");
    }

    /**
     * 按设备编号获取更新日期信息
     *
     * @param watchnumber 设备编号
     */
    public String getUpdateInfo(String watchnumber) {
        // Builds a per-watch key, e.g. watch number 7 reads info_update_dateinfo_7; a null watch
        // number yields the suffix _null.
        return getString(SputilVari.INFO_UPDATE_DATEINFO + "_" + watchnumber, "");
    }


    /**
     * 获取APP的版本名
     */
    public String getVersion() {
        // Comes from PackageManager for this app's own package, not from storage; if the lookup
        // throws NameNotFoundException, the empty string is logged and returned.
        String version = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        VPLogger.i("getVersion:" + version);
        return version;
    }

    public int getWatchuiCoustom() {
        return getInt(SputilVari.COUNT_WATCHUI_COUSTOM, 0);
    }

    public int getWatchuiServer() {
        return getInt(SputilVari.COUNT_WATCHUI_SERVER, 0);
    }

    public int getWeatherType() {
        return getInt(SputilVari.COUNT_WEATHER_STYLE_TYPE, 0);
    }


    /**
     * 是否正在检测呼吸
     */
    public boolean isDetectingBeath() {
        return getBoolean(SputilVari.IS_DETECTING_BEATH, false);
    }

    /**
     * 是否正在检测血压
     */
    public boolean isDetectingBp() {
        return getBoolean(SputilVari.IS_DETECTING_BP, false);
    }

    /**
     * 是否正在检测疲劳度
     */
    public boolean isDetectingFtg() {
        return getBoolean(SputilVari.IS_DETECTING_FTG, false);
    }

    /**
     * 是否正在检测心率
     */
    public boolean isDetectingHeart() {
        return getBoolean(SputilVari.IS_DETECTING_RATE, false);
    }

    /**
     * 是否正在检测血氧
     */
    public boolean isDetectingSpo2h() {
        return getBoolean(SputilVari.IS_DETECTING_SPO2H, false);
    }

    /**
     * 是否为OAD模式
     */
    public boolean isOadModel() {
        return getBoolean(SputilVari.IS_OAD_MODEL, false);
    }

    //是否打开自动来电
    public boolean isOpenAutoIncall() {
        return getBoolean(SputilVari.IS_OPEN_AUTOINCALL, false);
    }

    public boolean isOpenDisconnectRemind() {
        return getBoolean(SputilVari.IS_OPEN_DISCONNECT_REMIND, false);
    }

    /**
     * 判断是否解析sport model
     */
    public boolean isParseSportModel() {
        // Short-circuits, so the protocol version is read only when the flag is false. Example:
        // flag false with a stored version of 4 gives true; with version 3 it gives false.
        return isSupportSportModel() || getOriginProtocolVersion() == 4;
    }

    //是否支持血管校准
    public boolean isSupportAngioAdjuster() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_ANGIO_ADJUSTER, false);
    }

    //是否支持自动来电
    public boolean isSupportAutoIncall() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_AUTOINCALL, false);
    }

    /**
     * 是否支持血压功能
     */
    public boolean isSupportBp() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_BP, false);
    }

    //是否支持呼吸率功能
    public boolean isSupportBreath() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_BREATH, false);
    }

    public boolean isSupportCalcStepNew() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_CALC_STEP_NEW, false);
    }

    //是否支持摄像头
    public boolean isSupportCamera() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_CAMERA, false);
    }

    //是否支持佩戴检测
    public boolean isSupportCheckWear() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_CHECK_WEAR, false);
    }

    /**
     * 是否支持倒计时
     */
    public boolean isSupportCountdown() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_COUNTDOWN, false);
    }

    /**
     * 蓝牙断开提醒
     */
    public boolean isSupportDisconnectRemind() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_DISCONNECT_REMIND, false);
    }

    // 饮水提醒
    public boolean isSupportDrink() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_DRINK, false);
    }

    //是否支持ECG
    public boolean isSupportECG() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_ECG, false);
    }

    // 查找设备功能
    public boolean isSupportFindDevice() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_FIND_DEVICE, false);
    }

    // 查找手机功能
    public boolean isSupportFindPhoneUi() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_FIND_PHONE_UI, false);
    }

    public boolean isSupportFivemiuteBp() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_FIVEMIUTE_BP, false);
    }

    public boolean isSupportFivemiuteHeart() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_FIVEMIUTE_HEART, false);
    }

    /**
     * 是否支持疲劳度
     */
    public boolean isSupportFtg() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_FTG, false);
    }

    /**
     * 是否支持HRV
     */
    public boolean isSupportHRV() {
        // With hrvLevel 2, 15>>2 is 3 with bit 0 set, so the level check passes and the stored
        // flag decides.
        if (isLevelEnabled(hrvLevel)) {
            return getBoolean(SputilVari.IS_HAVE_FUCTION_HRV, false);
        }
        return false;
    }

    // 心率过速提醒
    public boolean isSupportHeartwaring() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_HEARTWARING, false);
    }

    public boolean isSupportHid() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_HID, false);
    }

    //是否支持久坐
    public boolean isSupportLongseat() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_LONGSEAT, false);
    }

    /**
     * 是否支持低功耗
     */
    public boolean isSupportLowPower() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_LOW_POWER, false);
    }

    //是否支持公英制设置
    public boolean isSupportMetricsystem() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_METRICSYSTEM, false);
    }

    public boolean isSupportMultSportModel() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_MULTSPORTMODEL, false);
    }

    public boolean isSupportMultiAlarm() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_MULTI_ALARM, false);
    }

    //是否支持夜间转腕设置
    public boolean isSupportNightturnSetting() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_NIGHTTURN_SETTING, false);
    }

    // 精准睡眠
    public boolean isSupportPrecisionsleep() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_PRECISIONSLEEP, false);
    }

    /**
     * 是否支持心率
     */
    public boolean isSupportRate() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_RATE, false);
    }

    //是否支持血氧呼吸暂停
    public boolean isSupportSBBR() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SPO2H_BREATHER_BREAK, false);
    }

    public boolean isSupportScreenStyle() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SCREEN_STYLE, false);
    }

    /**
     * Reads the same key as isSupportScreenStyle, so the two always return the same value.
     */
    public boolean isSupportScreenStyle_type() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SCREEN_STYLE, false);
    }

    //是否支持亮屏时长
    public boolean isSupportScreenlight() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SCREENLIGHT, false);
    }

    //是否支持屏幕时间设置
    public boolean isSupportScreenlightTime() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SCREEN_TIME, false);
    }

    //是否支持秒表功能
    public boolean isSupportSecondsWatch() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SECONDS_WATCH, false);
    }

    // 皮肤检测
    public boolean isSupportSkin() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SKIN, false);
    }

    /**
     * 是否支持血氧
     */
    public boolean isSupportSpo2h() {
        // With spo2hLevel 1, 15>>1 is 7 with bit 0 set, so the level check passes and the stored
        // flag decides.
        if (isLevelEnabled(spo2hLevel)) {
            return getBoolean(SputilVari.IS_HAVE_FUCTION_SPO2H, false);
        }
        return false;
    }

    //是否支持血氧过低提醒
    public boolean isSupportSpoh2LowRemain() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SPOH2_LOW_REMAIN, false);
    }

    //是否支持夜间血氧监测
    public boolean isSupportSpoh2NightMonitor() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SPOH2_NIGHT_MONITOR, false);
    }

    // 是否支持运动模式
    public boolean isSupportSportModel() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SPORT_MODEL, false);
    }

    // 运动目标提醒
    public boolean isSupportSportOverRemain() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_SPORT_OVER_REMAIN, false);
    }

    /**
     * 语音测血压功能
     */
    public boolean isSupportVoiceBpHeart() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_VOICE_BP_HEART, false);
    }

    public boolean isSupportWeather() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_WEATHER, false);
    }

    // 是否支持微信运动功能
    public boolean isSupportWechatSport() {
        return getBoolean(SputilVari.IS_HAVE_FUCTION_WECHAT_SPORT, false);
    }

    //是否支持女性生理期的监测设置
    public boolean isSupportWomenSetting() {
        // womenSettingLevel has no initializer, so it is 0; 15>>0 is 15 with bit 0 set, so the
        // stored flag decides.
        if (isLevelEnabled(womenSettingLevel)) {
            return getBoolean(SputilVari.IS_HAVE_FUCTION_WOMEN_SETTING, false);
        }
        return false;
    }

    /**
     * Static and not final; changing this level changes what isSupportSpo2h can return for every
     * caller.
     */
    private static int spo2hLevel = 1;

    private static int hrvLevel = 2;
    /**
     * No initializer, so it starts at 0, the lowest bit of the mask.
     */
    private static int womenSettingLevel;


    //判断等级
    boolean isLevelEnabled(int level) {
        return ((15 >> level) & 1) != 0;
    }


    /**
     * 列出所有存储的值，看APP是否识别到了这个设备
     *
     * @throws IllegalAccessException
     */
    public String traversalShareperence() throws IllegalAccessException {
        // getFields returns public fields, including inherited ones, in no particular order, so
        // the order of dump lines is not fixed.
        Field[] fields = SputilVari.class.getFields();

        StringBuffer sb = new StringBuffer();
        for (Field field : fields) {
            String name = field.getName();
            // For a static field, Field.get ignores its argument, so this yields the constant's
            // value, which is the storage key read below.
            String value = String.valueOf(field.get(name));
            String str = "";
            // The IS check comes first, so any name containing IS anywhere is read as a boolean;
            // the INFO branch applies only to names containing neither IS nor COUNT.
            if (name.contains("IS")) {
                str = value + "-->" + getBoolean(value, false);
            } else if (name.contains("COUNT")) {
                str = value + "-->" + getInt(value, -1);
            } else if (name.contains("INFO")) {
                str = value + "-->" + getString(value, "null");
            } else {
                // Names that match no branch print the field name instead of the key string.
                str = name + "--> invailt name";
            }
            // The skip comes after the read, so this key is still read from storage; it is only
            // left out of the output.
            if (name.equals("INFO_UPDATEUSE_SDKINFO")) {
                continue;
            }
            sb.append(str).append("\n");
        }
        // One line per field, each ending in a newline.
        return sb.toString();
    }
}
