/*
 * Collects device, app and session details into one JSONObject. All puts run inside a single try,
 * so an exception stops the remaining keys from being filled but still returns the partial object.
 */
package com.tellerel.sdk2.utils;

import android.os.Build;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.init.KyzhSdk;

import org.json.JSONObject;

public class JsRespondUtils {
    public static JSONObject getDevices(){
        JSONObject json = new JSONObject();
        try {
            // os, clientType, versionName, app_version and versionCode are fixed values, not read
            // from the package.
            json.put("os",1);
            json.put("osA","android");
            json.put("clientType",1);
            json.put("ctime",System.currentTimeMillis());
            json.put("android_id",DevicesUtils.getInstance().getAndroidId());
            json.put("versionName","1.0");
            json.put("app_version",1);
            json.put("versionCode",1);
            // mac is always sent as an empty string.
            json.put("mac","");
            json.put("manufacturer",Build.MANUFACTURER);
            String ua = PhoneInfoUtils.getInstance().getUa();
            json.put("model", Build.MODEL);
            json.put("os_version",Build.VERSION.RELEASE);
            json.put("app_name",KyzhSdk.Kyzhcontext.getPackageName());
            json.put("networkType",NetworkUtil.getInstance().getNetworkState());
            json.put("oaid",DevicesUtils.getInstance().getCacheOaid());
            // The same cached device id is sent under both guestId and xl_device_id.
            String guestId = DevicesUtils.getInstance().getCacheXlDeviceId();
            json.put("guestId",guestId);
            json.put("xl_device_id",guestId);
            json.put("device_model",PhoneInfoUtils.getInstance().getMODE());
            json.put("device_brand",PhoneInfoUtils.getInstance().getBoard());
            //imei
            json.put("imei",NetCon.getUPID(KyzhSdk.Kyzhcontext));
            // account_id is added only after a user name has been set in KyzhSpDatas.
            if (!TextUtils.isEmpty(KyzhSpDatas.USERNAME)){
                json.put("account_id",KyzhSpDatas.USERNAME);
            }
            // The boolean emulator check is sent as 1 or 0.
            json.put("isEmulator",NetworkUtil.getInstance().isEmulator()?1:0);
            if (ua != null){
                json.put("ua",ua);
            }
            // Unlike "ua" above, this key is put without a null check. With Android's JSONObject,
            // putting null removes the key, so it appears only when ua is non-null.
            json.put("ext[ua]",ua);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
