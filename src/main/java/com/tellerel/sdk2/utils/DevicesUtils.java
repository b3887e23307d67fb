/*
 * Collects device identifiers through one shared instance. The OAID and the xl id are kept in the
 * SDK preferences, while the Android id lives only in memory. Until createOaid or setAndroidId
 * runs, the getters return a stored value or an empty string.
 */
package com.tellerel.sdk2.utils;

import android.provider.Settings;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.tellerel.sdk2.init.KyzhSdk;

public class DevicesUtils {
    private static final String KYZH_OAID = "kyzh_oaid";
    private static final String KYZH_XL_DEVICE_ID = "kyzh_xl_device_id";
    private static final DevicesUtils instance = new DevicesUtils();
    private String oaid = "";
    private String androidId = "";

    public static DevicesUtils getInstance() {
        return instance;
    }

    public void createOaid() {
        oaid = DeviceIdentifier.getOAID(KyzhSdk.Kyzhcontext);
        new SPUtils(KyzhSdk.Kyzhcontext).putString(KYZH_OAID, oaid);
    }

    /**
     * Checks memory first, then preferences, so an OAID stored in an earlier run is returned
     * before createOaid runs again. An empty result means none was ever stored.
     */
    public String getCacheOaid() {
        if (StringUtils.stringIsEmpty(oaid)) {
            oaid = new SPUtils(KyzhSdk.Kyzhcontext).getString(KYZH_OAID, "");
        }
        return oaid;
    }

    public void setAndroidId() {
        String id = Settings.Secure.getString(KyzhSdk.Kyzhcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes an empty string, so getAndroidId never returns
        // null.
        androidId = id == null ? "" : id;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setXlDeviceId(String id) {
        new SPUtils(KyzhSdk.Kyzhcontext).putString(KYZH_XL_DEVICE_ID, id);
    }

    public String getCacheXlDeviceId() {
        return new SPUtils(KyzhSdk.Kyzhcontext).getString(KYZH_XL_DEVICE_ID, "");
    }
}
