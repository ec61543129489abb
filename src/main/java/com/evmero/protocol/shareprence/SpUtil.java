/*
 * Static readers over one SharedPreferences file; each call opens the preferences through the
 * given Context and returns the stored value, or the supplied default when the key is absent.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the SDK's values, all kept in the shared-preference file named SP_NAME.
 */
public class SpUtil {
    public static final String SP_NAME = "vp_sdk_settings";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return getSp(context).getInt(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return getSp(context).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getSp(context).getBoolean(key, def);
    }
}
