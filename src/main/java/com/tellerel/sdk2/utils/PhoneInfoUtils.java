/*
 * Exposes the default HTTP user agent, the device model and the brand through one shared instance.
 */
package com.tellerel.sdk2.utils;

import android.os.Build;

public class PhoneInfoUtils {
    private static final PhoneInfoUtils instance = new PhoneInfoUtils();

    public static PhoneInfoUtils getInstance() {
        return instance;
    }

    public String getUa() {
        return System.getProperty("http.agent");
    }

    public String getMODE() {
        return Build.MODEL;
    }

    /**
     * Returns Build.BRAND, not Build.BOARD.
     */
    public String getBoard() {
        return Build.BRAND;
    }
}
