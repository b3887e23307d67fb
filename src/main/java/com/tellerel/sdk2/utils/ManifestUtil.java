/*
 * Reads the author, channel and base URL from the app's manifest meta-data. Whenever a value is
 * absent, the result is an empty string.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {
    public static String getAuthor(Context context) {
        return getMetaData(context, "KYZH_AUTHOR");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "KYZH_CHANNEL");
    }

    public static String getBaseUrl(Context context) {
        return getMetaData(context, "KYZH_BASEURL");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text, so an integer 100 comes back as "100". A
            // missing bundle, a missing key or an unknown package all give an empty string.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
