/*
 * Holds the string keys under which device, phone, app and feature state is stored and read back
 * through SpUtil, mostly by VpSpGetUtil. Each constant's value, not its Java name, is the key
 * actually stored. The name still matters: VpSpGetUtil.traversalShareperence reflects over every
 * public field here. It reads a key as a boolean if the field name contains IS, otherwise as an
 * int if it contains COUNT, otherwise as a String if it contains INFO, and reports any other name
 * as invalid. So a new constant's name prefix decides how the dump reads it.
 */
package com.evmero.protocol.shareprence;

/**
 * Only public fields reach the reflective dump in VpSpGetUtil, so a key declared with narrower
 * access here would never appear in its output.
 */
public class SputilVari {

    /**
     * 激活设备后检测到的设备的名字和mac地址，设备的连接密码
     */
    public static final String INFO_DEVICE_MAC = "info_device_mac";
    //手环名字
    public static final String INFO_DEVICE_NAME = "info_device_name";
    //手环密码
    public static final String INFO_DEVICE_PWD = "info_device_pwd";
    //手机的型号和安卓版本
    public static final String INFO_PHONE_MODEL = "info_phone_model";
    /**
     * Key strings must stay exactly as written: a changed string reads back as the getter's
     * default and leaves any earlier value stranded under the old key.
     */
    public static final String INFO_PHONE_VERSION = "info_phone_version";
    public static final String INFO_PHONE_GOOGLE_API_LEVEL="info_phone_google_api_level";
    //APP的信息
    public static final String INFO_APP_NAME = "info_app_name";
    public static final String INFO_APP_PACKAGE_NAME = "info_app_package_name";
    public static final String INFO_APP_VERSION = "info_app_version";
    //大数据转发协议类型
    public static final String COUNT_BIGDATA_TRAN_TYPE = "count_bigdata_tran_type";
    public static final String COUNT_DATA_DAY = "count_data_day";
    /**
     * getAllLength falls back to 4 when nothing is stored, while the dump uses -1 as the default
     * for every COUNT key, so an unset value shows as -1 there.
     */
    public static final String COUNT_MESSAGE_POST_NUMBER = "count_message_post_number";
    /**
     * getNickNameLength falls back to 0 when this is unset.
     */
    public static final String COUNT_NICKNAME_POST_NUMBER = "count_nickname_post_number";
    //设备原始协议版本号
    public static final String COUNT_ORIGIN_PROTOCOL_VERSION = "count_origin_protocol_version";
    /**
     * getSportModelDay falls back to 3 days when this is unset.
     */
    public static final String COUNT_SPORT_MODEl_DAY = "count_sport_model_day";
    /**
     * getPersonHeight falls back to 175 when no height has been stored.
     */
    public static final String COUNT_PERSON_HEIGHT = "count_person_height";

    public static final String INFO_SDK_PROTOCOL_VERSION = "info_sdk_protocol_version";

    /**
     * Read by getWatchuiCoustom with a default of 0; the next key pairs with getWatchuiServer in
     * the same way.
     */
    public static final String COUNT_WATCHUI_COUSTOM = "count_watchui_coustom";
    public static final String COUNT_WATCHUI_SERVER = "count_watchui_server";
    /**
     * Gates CPU parsing: only while this reads true does getCpuType turn the stored
     * INFO_DEVICE_CPU string into an ECpuType; otherwise it returns UNKONW whatever is stored.
     */
    public static final String IS_OAD_MODEL = "is_oad_model";
    public static final String INFO_USE_DATEINFO = "info_use_dateinfo";
    //设备的内核版本类型
    public static final String INFO_DEVICE_CPU = "info_device_cpu";
    /**
     * The dump skips this entry by matching the field name, so renaming the constant would bring
     * it back into the output; getSdkInfo still reads it with an empty-string default.
     */
    public static final String INFO_UPDATEUSE_SDKINFO = "info_updateuse_sdkinfo";
    //设备的设备序列号信息
    public static final String INFO_DEVICE_NUMBER = "info_device_number";
    public static final String INFO_DEVICE_VERSION_RELEASE = "info_device_version_release";
    public static final String INFO_DEVICE_VERSION_TEST = "info_device_version_test";

    /**
     * getUpdateInfo never reads this key bare: it appends an underscore and the watch number, so
     * watch number 7 reads info_update_dateinfo_7. The dump reads only the bare key, so per-watch
     * entries never show there.
     */
    public static final String INFO_UPDATE_DATEINFO = "info_update_dateinfo";//这个后面要跟随手表识别码码进行详细区分

    /**
     * boolean类型功能开关
     */
    public static final String IS_MSG_SUPPORT_WECHAT = "is_msg_support_wechat";
    public static final String IS_MSG_OPEN_WECHAT = "is_msg_open_wechat";
    public static final String IS_MSG_SUPPORT_QQ = "is_msg_support_qq";
    public static final String IS_MSG_OPEN_QQ = "is_msg_open_qq";
    public static final String IS_MSG_SUPPORT_SINA = "is_msg_support_sina";
    public static final String IS_MSG_OPEN_SINA = "is_msg_open_sina";
    public static final String IS_MSG_SUPPORT_OTHER = "is_msg_support_other";
    public static final String IS_MSG_OPEN_OTHER = "is_msg_open_other";
    public static final String IS_MSG_SUPPORT_WHATSAPP = "is_msg_support_whatsapp";
    public static final String IS_MSG_OPEN_WHATSAPP = "is_msg_open_whatsapp";
    public static final String IS_MSG_SUPPORT_INSTAGRAM = "is_msg_support_instagram";
    public static final String IS_MSG_OPEN_INSTAGRAM = "is_msg_open_instagram";
    public static final String IS_MSG_SUPPORT_LINE = "is_msg_support_line";
    public static final String IS_MSG_OPEN_LINE = "is_msg_open_line";
    public static final String IS_MSG_SUPPORT_TWITTER = "is_msg_support_twitter";
    public static final String IS_MSG_OPEN_TWITTER = "is_msg_open_twitter";
    public static final String IS_MSG_SUPPORT_FACEBOOK = "is_msg_support_facebook";
    public static final String IS_MSG_OPEN_FACEBOOK = "is_msg_open_facebook";
    public static final String IS_MSG_SUPPORT_GMAIL = "is_msg_support_gmail";
    public static final String IS_MSG_OPEN_GMAIL = "is_msg_open_gmail";
    public static final String IS_MSG_SUPPORT_SKYPE = "is_msg_support_skype";
    public static final String IS_MSG_OPEN_SKYPE = "is_msg_open_skype";
    public static final String IS_MSG_SUPPORT_SNAPCHAT = "is_msg_support_snapchat";
    public static final String IS_MSG_OPEN_SNAPCHAT = "is_msg_open_snapchat";
    public static final String IS_MSG_SUPPORT_FLICKR = "is_msg_support_flickr";
    public static final String IS_MSG_OPEN_FLICKR = "is_msg_open_flickr";
    public static final String IS_MSG_SUPPORT_LINKEDIN = "is_msg_support_linkedin";
    public static final String IS_MSG_OPEN_LINKEDIN = "is_msg_open_linkedin";
    /**
     * Phone notes and calls have only OPEN keys, with no matching SUPPORT key.
     */
    public static final String IS_MSG_OPEN_PHONENOTE = "is_msg_open_phonenote";
    public static final String IS_MSG_OPEN_PHONECALL = "is_msg_open_phonecall";
    public static final String IS_OPEN_CHECK_WEAR = "is_open_check_wear";
    public static final String IS_OPEN_SECONDS_WATCH = "is_open_seconds_watch";
    public static final String IS_OPEN_FIND_DEVICE = "is_open_find_device";
    public static final String IS_OPEN_SOS = "is_open_sos";
    public static final String IS_OPEN_NIGHTTURN_SETTING = "is_open_nightturn_setting";
    public static final String IS_STATE_HOUR_FORMAT_24 = "is_state_hour_format_24";
    public static final String IS_HAVE_FUCTION_CHECK_WEAR = "is_have_fuction_check_wear";
    public static final String IS_HAVE_FUCTION_FIND_DEVICE = "is_have_fuction_find_device";
    public static final String IS_HAVE_FUCTION_SECONDS_WATCH = "is_have_fuction_seconds_watch";
    public static final String IS_HAVE_FUCTION_BP = "is_have_fuction_bp";
    public static final String IS_HAVE_FUCTION_RATE = "is_have_fuction_rate";
    public static final String IS_HAVE_FUCTION_CAMERA = "is_have_fuction_camera";
    public static final String IS_HAVE_FUCTION_SOS = "is_have_fuction_sos";
    public static final String IS_HAVE_FUCTION_SCREENLIGHT = "is_have_fuction_screenlight";
    public static final String IS_HAVE_FUCTION_NIGHTTURN_SETTING = "is_have_fuction_nightturn_setting";
    public static final String IS_HAVE_FUCTION_LONGSEAT = "is_have_fuction_longseat";
    public static final String IS_HAVE_FUCTION_SCREEN_TIME = "is_have_fuction_screen_time";
    /**
     * Read by both isSupportScreenStyle and isSupportScreenStyle_type with the same default, so
     * those two getters can never disagree.
     */
    public static final String IS_HAVE_FUCTION_SCREEN_STYLE = "is_have_fuction_screen_style";
    /**
     * isSupportSpo2h reads this only after isLevelEnabled(spo2hLevel) passes; with level 1, 15>>1
     * is 7 and bit 0 is set, so the stored value decides.
     */
    public static final String IS_HAVE_FUCTION_SPO2H = "is_have_fuction_spo2h";
    public static final String IS_HAVE_FUCTION_SPO2H_ADJUSTER = "is_have_fuction_spo2h_adjuster";
    public static final String IS_HAVE_FUCTION_ANGIO_ADJUSTER = "is_have_fuction_angio_adjuster";
    public static final String IS_HAVE_FUCTION_BREATH = "is_have_fuction_breath";
    public static final String IS_HAVE_FUCTION_MULTSPORTMODEL = "is_have_fuction_multsportmodel";
    /**
     * Read by isSupportWomenSetting behind a level check at level 0; 15>>0 is 15, bit 0 is set, so
     * the stored flag decides.
     */
    public static final String IS_HAVE_FUCTION_WOMEN_SETTING = "is_have_fuction_women_setting";
    /**
     * Read by isSupportHRV behind a level check at level 2; 15>>2 is 3, bit 0 is set, so the
     * stored flag decides.
     */
    public static final String IS_HAVE_FUCTION_HRV = "is_have_fuction_hrv";
    public static final String IS_HAVE_FUCTION_AUTO_HRV = "is_have_fuction_auto_hrv";
    public static final String IS_OPEN_AUTO_HRV = "is_open_auto_hrv";
    public static final String IS_HAVE_FUCTION_WEATHER = "is_have_fuction_weather";
    public static final String COUNT_WEATHER_STYLE_TYPE = "count_weather_style_type";
    public static final String IS_HAVE_FUCTION_WECHAT_SPORT = "is_have_fuction_wechat_sport";
    public static final String IS_HAVE_FUCTION_METRICSYSTEM = "is_have_fuction_metricsystem";
    public static final String IS_METRICSYSTEM = "is_metricsystem";
    /**
     * isParseSportModel is true when this is true, or else when the stored origin protocol version
     * is exactly 4.
     */
    public static final String IS_HAVE_FUCTION_SPORT_MODEL = "is_have_fuction_sport_model";
    public static final String IS_HAVE_FUCTION_SPORT_OVER_REMAIN = "is_have_fuction_sport_over_remain";
    public static final String IS_OPEN_SPORT_OVER_REMAIN = "is_open_sport_over_remain";
    public static final String IS_OPEN_FIVEMIUTE_HEART = "is_open_fivemiute_heart";
    public static final String IS_OPEN_FIVEMINUTE_BP = "is_open_fiveminute_bp";
    public static final String IS_OPEN_VOICE_BP_HEART = "is_open_voice_bp_heart";
    public static final String IS_HAVE_FUCTION_HEARTWARING = "is_have_fuction_heartwaring";
    public static final String IS_HAVE_FUCTION_SKIN = "is_have_fuction_skin";
    public static final String COUNT_SKIN_LEVEL = "count_skin_level";
    public static final String IS_HAVE_FUCTION_FTG = "is_have_fuction_ftg";
    public static final String IS_HAVE_FUCTION_ECG = "is_have_fuction_ecg";
    public static final String IS_HAVE_FUCTION_PPG = "is_have_fuction_ppg";
    public static final String IS_OPEN_PPG = "is_open_ppg";
    public static final String IS_HAVE_FUCTION_PRECISIONSLEEP = "is_have_fuction_precisionsleep";
    public static final String IS_HAVE_FUCTION_SPOH2_LOW_REMAIN = "is_have_fuction_spoh2_low_remain";  //血氧过低提醒
    public static final String IS_OPEN_SPOH2_LOW_REMAIN = "is_open_spoh2_low_remain";               //血氧过低提醒
    public static final String IS_HAVE_FUCTION_SPOH2_NIGHT_MONITOR = "is_have_fuction_spoh2_night_monitor";  //夜间血氧监测
    /**
     * Read by isDetectingHeart; the dump shows it under this stored key string.
     */
    public static final String IS_DETECTING_RATE = "is_detecting_rate";
    public static final String IS_DETECTING_BP = "is_detecting_bp";
    public static final String IS_DETECTING_FTG = "is_detecting_ftg";
    public static final String IS_DETECTING_BEATH = "is_detecting_beath";
    public static final String IS_DETECTING_SPO2H = "is_detecting_spo2h";
    public static final String IS_HAVE_FUCTION_DISCONNECT_REMIND = "is_have_fuction_disconnect_remind";
    public static final String IS_OPEN_DISCONNECT_REMIND = "is_open_disconnect_remind";
    public static final String COUNT_MUSIC_STYLE_TYPE = "count_music_style_type";
    public static final String COUNT_SCREEN_STYLE_TYPE = "count_screen_style_type";
    /**
     * Read by isSupportSBBR, defaulting to false.
     */
    public static final String IS_HAVE_FUCTION_SPO2H_BREATHER_BREAK = "is_have_fuction_spo2h_breather_break";

    public static final String IS_HAVE_FUCTION_COUNTDOWN = "is_have_fuction_countdown";
    public static final String IS_HAVE_FUCTION_FIND_PHONE_UI = "is_have_fuction_find_phone_ui";
    public static final String IS_HAVE_FUCTION_DRINK = "is_have_fuction_drink";
    public static final String IS_HAVE_FUCTION_MUSIC_CONTROL = "is_have_fuction_music_control";
    public static final String IS_OPEN_MUSIC_CONTROL = "is_open_music_control";
    public static final String IS_OPEN_FIND_PHONE_UI = "is_open_find_phone_ui";
    public static final String IS_HAVE_FUCTION_FIVEMIUTE_HEART = "is_have_fuction_fivemiute_heart";
    public static final String IS_HAVE_FUCTION_FIVEMIUTE_BP = "is_have_fuction_fivemiute_bp";
    public static final String IS_HAVE_FUCTION_VOICE_BP_HEART = "is_have_fuction_voice_bp_heart";
    public static final String IS_HAVE_DRINK_DATA = "is_have_drink_data";
    public static final String IS_HAVE_FUCTION_AUTOINCALL = "is_have_fuction_autoincall";
    public static final String IS_OPEN_AUTOINCALL = "is_open_autoincall";
    /**
     * The stored string omits the open part that the constant name carries, so dump output lists
     * it as is_night_trun_wrist.
     */
    public static final String IS_OPEN_NIGHT_TRUN_WRIST = "is_night_trun_wrist";
    public static final String IS_HAVE_FUCTION_LOW_POWER = "is_have_fuction_low_power";

    public static final String IS_HAVE_FUCTION_HID = "is_have_fuction_hid";

    public static final String IS_HAVE_FUCTION_MULTI_ALARM = "is_have_fuction_multi_alarm";

    /**
     * Read by isSupportCalcStepNew; like every feature flag here, it defaults to false when unset.
     */
    public static final String IS_HAVE_FUCTION_CALC_STEP_NEW = "is_have_fuction_calc_step_new";

}
