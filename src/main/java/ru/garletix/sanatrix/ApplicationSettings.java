/*
 * Wraps a private SharedPreferences file named "ApplicationSettings" with typed getters and
 * setters. It stores the bracelet address, the user's gender, height, weight and birthday,
 * numbered SOS slots, per-device names and a location-prompt flag. Each setter writes through the
 * one shared Editor and calls apply(), which saves asynchronously. Getters return a fixed default
 * when a key is absent.
 */
package ru.garletix.sanatrix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Locale;

class ApplicationSettings {
    private final SharedPreferences m_preferences;
    /**
     * Created once in the constructor and reused by every setter.
     */
    private final SharedPreferences.Editor m_editor;
    private final String m_defaultDeviceName;

    // Changing these keys will break compatibility with values
    // already saved by the app

    private static final String ADDRESS = "address";
    private static final String GENDER = "gender";
    private static final String HEIGHT = "height";
    /**
     * The MIN values double as getter defaults below; the setters store whatever value they are
     * given.
     */
    static final int MIN_HEIGHT = 25;
    static final int MAX_HEIGHT = 255;
    private static final String WEIGHT = "weight";
    static final int MIN_WEIGHT = 1;
    static final int MAX_WEIGHT = 255;
    private static final String BIRTHDAY = "birthday";
    /**
     * The slot number fills %d, so slot 2 uses the key sos_phone_2.
     */
    private static final String SOS_PHONE = "sos_phone_%d";
    private static final String SOS_TEXT = "sos_text_%d";
    private static final String SEND_SMS = "send_sms_%d";
    static final int MAX_SOS_NUMBERS = 4;
    private static final String LOCATION_PROMPT_SHOWN = "location_prompt_shown";

    /**
     * Saved by ordinal, so reordering these constants would change the meaning of values already
     * stored.
     */
    enum Gender {
        MALE,
        FEMALE
    }

    ApplicationSettings(Context context) {
        m_preferences = context.getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE);
        m_editor = m_preferences.edit();
        m_defaultDeviceName = context.getString(R.string.default_name);
    }

    String getBraceletAddress() {
        return m_preferences.getString(ADDRESS, "");
    }

    void setBraceletAddress(final String address) {
        m_editor.putString(ADDRESS, address);
        m_editor.apply();
    }

    Gender getGender() {
        // The default 0 maps to MALE; a stored number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return Gender.values()[m_preferences.getInt(GENDER, 0)];
    }

    void setGender(final Gender gender) {
        m_editor.putInt(GENDER, gender.ordinal());
        m_editor.apply();
    }

    int getHeight() {
        return m_preferences.getInt(HEIGHT, MIN_HEIGHT);
    }

    void setHeight(int height) {
        m_editor.putInt(HEIGHT, height);
        m_editor.apply();
    }

    int getWeight() {
        return m_preferences.getInt(WEIGHT, MIN_WEIGHT);
    }

    void setWeight(int weight) {
        m_editor.putInt(WEIGHT, weight);
        m_editor.apply();
    }

    Date getBirthday() {
        // With no saved birthday, this returns the current moment rather than a fixed date.
        return new Date(m_preferences.getLong(BIRTHDAY, System.currentTimeMillis()));
    }

    void setBirthday(Date date) {
        m_editor.putLong(BIRTHDAY, date.getTime());
        m_editor.apply();
    }

    String getSosPhone(int slot) {
        // Builds the per-slot key with the default locale, then reads it, falling back to an empty
        // string.
        return m_preferences.getString(String.format(Locale.getDefault(), SOS_PHONE, slot), "");
    }

    void setSosPhone(final String phone, int slot) {
        m_editor.putString(String.format(Locale.getDefault(), SOS_PHONE, slot), phone);
        m_editor.apply();
    }

    String getSosText(int slot) {
        return m_preferences.getString(String.format(Locale.getDefault(), SOS_TEXT, slot), "");
    }

    void setSosText(final String text, int slot) {
        m_editor.putString(String.format(Locale.getDefault(), SOS_TEXT, slot), text);
        m_editor.apply();
    }

    boolean getSendSmsOnSos(int slot) {
        return m_preferences.getBoolean(String.format(Locale.getDefault(), SEND_SMS, slot), false);
    }

    void setSendSmsOnSos(final boolean sendSms, int slot) {
        m_editor.putBoolean(String.format(Locale.getDefault(), SEND_SMS, slot), sendSms);
        m_editor.apply();
    }

    /**
     * The device address itself is the key, so these entries share the file's key space with the
     * fixed keys above.
     */
    void setDeviceName(final String address, final String name) {
        m_editor.putString(address, name);
        m_editor.apply();
    }

    String getDeviceName(final String address) {
        // Unknown addresses get the default_name string read in the constructor.
        return m_preferences.getString(address, m_defaultDeviceName);
    }

    void setLocationPromptShown() {
        m_editor.putBoolean(LOCATION_PROMPT_SHOWN, true);
        m_editor.apply();
    }

    boolean isLocationPromptShown() {
        return m_preferences.getBoolean(LOCATION_PROMPT_SHOWN, false);
    }

}
