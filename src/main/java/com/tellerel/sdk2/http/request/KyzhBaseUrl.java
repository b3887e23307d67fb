/*
 * Sets up server access and asks the server for settings, update info and a guest id. setBaseUrl
 * reads the address from the manifest and rebuilds KyzhHttpUrl, so it must run before any request;
 * init does this for the given app id, and getGuestId does it itself. Each request goes through
 * BasePresenter.send with no context and no loading text, so failures show nothing and reach only
 * the listener.
 */
package com.tellerel.sdk2.http.request;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.callback.GuestIdListener;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LoginListener;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.ManifestUtil;

import static com.tellerel.sdk2.http.request.BasePresenter.map;
import static com.tellerel.sdk2.http.request.BasePresenter.send;

public class KyzhBaseUrl {
    //新版本下载地址
    public static String loadsrc = "";

    public static void init(Activity context, String appid) {
        KyzhSpDatas.APP_ID = appid;
        setBaseUrl(context);
    }

    //服务器地址取自清单 KYZH_BASEURL
    private static void setBaseUrl(Context context) {
        KyzhSpDatas.BASEURL = ManifestUtil.getBaseUrl(context);
        KyzhHttpUrl.init();
    }

    //SDK 配置: 支付页、协议页、是否显示国际区号
    public static void getUrl(LoginListener listener) {
        send(null, null, NetCon.HttpQuery().getUrl(KyzhHttpUrl.settings, map(false)), data -> {
            KyzhSpDatas.PAY_URL = data.get("pay_url");
            KyzhHttpUrl.yonghu = data.get("yonghu");
            KyzhHttpUrl.yinsi = data.get("yinsi");
            // guoji counts as on only for the exact string "1"; a missing or any other value turns
            // it off.
            KyzhSpDatas.showGuoji = "1".equals(data.get("guoji"));
            listener.login(true);
        }, msg -> listener.login(false));
    }

    //服务器有新版本: success(), 下载地址在 loadsrc; 否则 error()
    public static void upApp(Activity context, InitListener listener) {
        // If the package lookup fails, version stays 0 and is still sent.
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        send(null, null, NetCon.HttpQuery().upApp(KyzhHttpUrl.version, map(false, "version", version)), link -> {
            // The loading dialog is closed here because send was given no loading text and so does
            // not close it itself.
            DialogUtils.dismissLoadingDialog();
            loadsrc = link;
            listener.success();
        }, msg -> {
            DialogUtils.dismissLoadingDialog();
            listener.error();
        });
    }

    //在 init 之前调用, 所以先设服务器地址
    public static void getGuestId(String appid, GuestIdListener listener) {
        setBaseUrl(KyzhSdk.Kyzhcontext);
        send(null, null, NetCon.HttpQuery().getGuestId(KyzhHttpUrl.guestid, map(false, "appid", appid)),
                listener::getSuccess, msg -> listener.fail());
    }
}
