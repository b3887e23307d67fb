/*
 * Wraps one private preferences file named kyzh_sdk. Every instance opens that same file, so a
 * value written through one is read through all.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String KYZH_PRE_TOKEN = "kyzh_pre_token";
    public static final String KYZH_UID = "kyzh_uid";
    public static final String KYZH_FIRSTSHOW = "kyzh_firstshow";
    private final SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getSharedPreferences("kyzh_sdk", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // returns the new value.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }
}
