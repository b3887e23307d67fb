/*
 * Reports connectivity as one of three strings and checks build properties to judge whether the
 * SDK runs on an emulator. Both go through one shared instance.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tellerel.sdk2.init.KyzhSdk;

public class NetworkUtil {
    private static final NetworkUtil instance = new NetworkUtil();

    public static NetworkUtil getInstance() {
        return instance;
    }

    public String getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) KyzhSdk.Kyzhcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi, Ethernet included, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public boolean isEmulator() {
        // Returns true as soon as any single marker matches, such as a generic fingerprint or the
        // goldfish or ranchu hardware names. A real device carrying one of these strings also
        // counts.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
