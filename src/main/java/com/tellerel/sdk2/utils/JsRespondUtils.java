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
        long l = System.currentTimeMillis();
        try {
            json.put("os",1);
            json.put("osA","android");
            json.put("clientType",1);
            json.put("ctime",l);
            String and_id = DevicesUtils.getInstance().getAndroidId();
            json.put("android_id",and_id);
            String versionName = "1.0";
            json.put("versionName",versionName);
            json.put("app_version",1);
            int versionCode = 1;
            json.put("versionCode",versionCode);
            String mac = "";
            json.put("mac",mac);
            String BRAND = Build.MANUFACTURER;
            json.put("manufacturer",BRAND);
            String ua = PhoneInfoUtils.getInstance().getUa();
            json.put("model", Build.MODEL);
            json.put("os_version",Build.VERSION.RELEASE);
            json.put("app_name",KyzhSdk.Kyzhcontext.getPackageName());
            String networkState = NetworkUtil.getInstance().getNetworkState();
            json.put("networkType",networkState);
            String deviceId = DevicesUtils.getInstance().getCacheOaid();
            json.put("oaid",deviceId);
            String audid = DevicesUtils.getInstance().getCacheXlDeviceId();
            json.put("guestId",audid);
            json.put("xl_device_id",audid);
            json.put("device_model",PhoneInfoUtils.getInstance().getMODE());
            json.put("device_brand",PhoneInfoUtils.getInstance().getBoard());
            //imei
            json.put("imei",NetCon.getUPID(KyzhSdk.Kyzhcontext));
            if (!TextUtils.isEmpty(KyzhSpDatas.USERNAME)){
                json.put("account_id",KyzhSpDatas.USERNAME);
            }
            boolean emulator = NetworkUtil.getInstance().isEmulator();
            json.put("isEmulator",emulator?1:0);
            if (ua != null){
                json.put("ua",ua);
            }
            json.put("ext[ua]",ua);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
