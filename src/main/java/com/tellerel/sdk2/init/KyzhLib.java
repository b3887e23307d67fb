/*
 * Static entry point the game calls after KyzhSdk.init. It starts crash reporting, stores app
 * credentials, resolves a guest device id and server configuration, and then gates login, role
 * upload and payment on that initialization. State lives in static fields here and in KyzhSpDatas:
 * hasPermission checks both HASAPPINIT, set by KyzhSdk.init, and HASINIT, set by a successful
 * init, before most calls run. Login and payment hand control to activities and keep the caller's
 * listener in a static field. Every public method catches any Throwable and posts it to Bugly
 * CrashReport instead of throwing.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.callback.GuestIdListener;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.http.NormalReportException;
import com.tellerel.sdk2.http.request.BasePresenter;
import com.tellerel.sdk2.http.request.KyzhBaseUrl;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.listener.UserInfoListener;
import com.tellerel.sdk2.manager.BallInitManager;
import com.tellerel.sdk2.ui.login.KyzhLoginActivity;
import com.tellerel.sdk2.ui.usercenter.ball.KyzhBallActivity;
import com.tellerel.sdk2.ui.usercenter.pay.KyzhPayActivity;
import com.tellerel.sdk2.utils.DevicesUtils;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.LogUtil;
import com.tellerel.sdk2.utils.StringUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class KyzhLib {


    /**
     * Holds the Activity from the last init call. startLogin launches the login screen from it, so
     * init must have run first.
     */
    public static Context context;

    private static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";//sdk bugly id


    public static LogoutListener logoutListener;

    /**
     * accountListener is replaced on every startLogin call with a wrapper around that call's
     * listener.
     */
    public static AccountListener accountListener, switchSmallListener;

    /**
     * Set only when a payment screen is launched. getPayListener returns it, or null before any
     * startPay has opened that screen.
     */
    private static PayListener payListener;

    public static GuestLoginListener logofflistener;


    public static void init(Activity context, String appid, String loginKey, String payKey, Boolean isLottery, Boolean haslogin, InitListener listener) {
        // Crash reporting starts first, so any failure later in init is caught by the try block
        // and posted.
        CrashReport.initCrashReport(context.getApplicationContext(), BUGLY_APPID, false);
        CrashReport.postCatchedException(new NormalReportException());
        try {
            // Uses the Application saved by KyzhSdk.init, not the Activity passed in here.
            DeviceIdentifier.register(KyzhSdk.Kyzhcontext);
            KyzhLib.context = context;
            KyzhSpDatas.APP_ID = appid;
            LogUtil.e("init", "方向" + context.getRequestedOrientation());
            KyzhSpDatas.LOGIN_KEY = loginKey;
            KyzhSpDatas.PAY_KEY = payKey;
            LogUtil.e("kyzh", "init");
            LogUtil.e("kyzh", "appid  : " + appid);
            if (context != null) {
                if (isLottery) {
                    DialogUtils.loadingStart(context, "正在初始化,请稍后......");
                }
                // The OAID and Android id are prepared first. The common request parameters are
                // then filled into map, and each entry is attached to crash reports as a string.
                DevicesUtils.getInstance().createOaid();
                DevicesUtils.getInstance().setAndroidId();
                HashMap<String, Object> map = new HashMap<>();
                BasePresenter.params(map, false);
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    CrashReport.putUserData(context, entry.getKey(), entry.getValue().toString());
                }
                // A guest device id is fetched only when none is cached. Success and failure both
                // continue to baseLoginLogic, so init goes on even without one.
                if (StringUtils.stringIsEmpty(DevicesUtils.getInstance().getCacheXlDeviceId())) {
                    KyzhBaseUrl.getGuestId(appid, new GuestIdListener() {
                        @Override
                        public void getSuccess(String xl_device_id) {
                            DevicesUtils.getInstance().setXlDeviceId(xl_device_id);
                            baseLoginLogic(context, appid, listener);
                        }

                        @Override
                        public void fail() {
                            baseLoginLogic(context, appid, listener);
                        }
                    });
                } else {
                    baseLoginLogic(context, appid, listener);
                }
            } else {
                LogUtil.e("kyzh", "init初始化失败");
                listener.error();
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Loads the base URLs and then checks for an app update. The outcome reported to the init
     * listener depends on the login flag handed to the getUrl callback.
     */
    private static void baseLoginLogic(Activity context, String appid, InitListener listener) {
        try {
            Log.e("InstrumentationProxy", "start time = " + System.currentTimeMillis());
            KyzhBaseUrl.init(context, appid);
            // upApp's success means an update is reported: the update dialog is shown and the
            // caller's listener is not called. Its error path finishes init, and only there, with
            // login true, does HASINIT become true and success get reported.
            KyzhBaseUrl.getUrl(login -> KyzhBaseUrl.upApp(context, new InitListener() {
                @Override
                public void success() {
                    DialogUtils.showUpApp(context);
                }

                @Override
                public void error() {
                    if (login) {
                        LogUtil.e("init", "初始化成功");
                        KyzhSpDatas.HASINIT = true;

                        listener.success();
                    } else {
                        LogUtil.e("init", "初始化失败");
                        listener.error();
                    }
                }
            }));
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Role upload needs a uid. getUserInfo supplies the cached one or fetches it, and the upload
     * runs inside its callback. If hasPermission fails, only a toast appears and the listener is
     * never called.
     */
    public static void pushRoleInfo(String roleName, String charId, String level, String power, String serverId, String serverName, GuestLoginListener listener) {
        try {
            if (hasPermission()) {
                LogUtil.e("kyzh", "pushRoleInfo开始上传角色日志");
                LogUtil.e("kyzh", "roleName  : " + roleName);
                LogUtil.e("kyzh", "charId    : " + charId);
                LogUtil.e("kyzh", "level     : " + level);
                LogUtil.e("kyzh", "power     : " + power);
                LogUtil.e("kyzh", "serverId  : " + serverId);
                LogUtil.e("kyzh", "serverName: " + serverName);
                getUserInfo(new UserInfoListener() {
                    @Override
                    public void success(String uid) {
                        LogUtil.e("pushRoleInfo", "开始上传");
                        UserRequest.pushRoleInfo(uid, roleName, charId, level, power, serverId, serverName, listener);
                    }

                    @Override
                    public void error(String msg) {
                        LogUtil.e("pushRoleInfo", "上传日志用户信息uid获取失败");
                        listener.error(msg);
                    }
                });

            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns true only when both KyzhSdk.init (HASAPPINIT) and this class's init (HASINIT) have
     * completed. Otherwise it toasts a reason on the Application context and returns false.
     */
    public static Boolean hasPermission() {
        Boolean has = false;
        if (KyzhSpDatas.HASAPPINIT) {
            if (KyzhSpDatas.HASINIT) {
                has = true;
            } else {
                ToastUtils.showL(KyzhSdk.Kyzhcontext, "正在初始化请等待");
            }
        } else {
            has = false;
            ToastUtils.showL(KyzhSdk.Kyzhcontext, " 游戏接入异常 ，初始化失败");
        }
        return has;
    }

    public static void noticeID(Activity context, NoticeListener listener) {
        try {
            UserRequest.noticeID(context, listener);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void LogoffAmount(GuestLoginListener listener2) {
        // Only stores the listener; nothing in this class calls it.
        logofflistener = listener2;
    }


    public static void openFloatingView(Activity activity) {
        try {
            LogUtil.e("弹窗测试", "手动开启开启悬浮球");
            // Clicking the ball opens KyzhBallActivity from the activity given here.
            FloatUtils.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("弹窗测试", "手动开启开启悬浮球2");
                    activity.startActivity(new Intent(activity, KyzhBallActivity.class));
                }
            });
            FloatUtils.openFloatWindow(activity);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void closeFloatingView(Activity activity) {
        try {
            LogUtil.e("弹窗测试", "隐藏浮窗");
            FloatUtils.closeFloatWindow();
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }


    public static void setChangeAmountListener(LogoutListener listener) {
        logoutListener = listener;
    }


    /**
     * The wrapper is installed before the login screen starts, so it is in place when a result
     * arrives. On success it tags crash reports with the uid, forwards to the caller, and then
     * initializes the float ball manager.
     */
    public static void startLogin(AccountListener listener) {
        try {
            if (hasPermission()) {
                LogUtil.e("startLogin", "开启登录");
                accountListener = new AccountListener() {
                    @Override
                    public void success(String token, String uid) {
                        CrashReport.setUserId(uid);
                        CrashReport.putUserData(context, "uid", uid);
                        listener.success(token, uid);
                        onLoginSuccess(token, uid);
                    }

                    @Override
                    public void error(String msg) {
                        listener.error(msg);
                    }
                };
                // Launches from the stored init context, not from a parameter.
                context.startActivity(new Intent(context, KyzhLoginActivity.class));
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }


    public static void getLoginStatus(AccountListener listener) {
        try {
            String token = KyzhSpDatas.TOKEN;
            String uid = KyzhSpDatas.UID;
            // Only the token decides: a non-empty token reports success even if UID is empty.
            if (TextUtils.isEmpty(token)) {
                listener.error("token为空,请重新登录");
            } else {
                listener.success(token, uid);
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void getUserInfo(UserInfoListener userInfoListener) {
        try {
            LogUtil.e("getUserInfo", "getUserInfo");
            // A cached UID answers synchronously. Otherwise UserRequest fetches it and answers
            // through the same listener.
            if (TextUtils.isEmpty(KyzhSpDatas.UID)) {
                UserRequest.getUserInfo(userInfoListener);
            } else {
                userInfoListener.success(KyzhSpDatas.UID);
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static PayListener getPayListener() {
        return payListener;
    }

    /**
     * This older overload sends empty goods_id and goods_name, which the newer overload rejects.
     */
    @Deprecated
    public static void startPay(Activity context, String goodsid_cp, String serverid, String money, String charid, String extinfo, PayListener listener) {
        try {
            LogUtil.e("startPay", "getUserInfo");
            if (!hasPermission()) {
                LogUtil.e("startPay", "getUserInfo1");
                return;
            }
            // When not logged in, the listener gets an error and no screen opens. payListener is
            // replaced only when the pay screen actually starts.
            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                listener.error("您暂未登录,请先登录");
            } else {
                payListener = listener;
                Intent intent = new Intent(context, KyzhPayActivity.class);
                intent.putExtra("orderid", goodsid_cp);
                intent.putExtra("server", serverid);
                intent.putExtra("money", money);
                intent.putExtra("extinfo", extinfo);
                intent.putExtra("charid", charid);
                intent.putExtra("goods_id", "");
                intent.putExtra("goods_name", "");
                // Passes true only in portrait orientation.
                intent.putExtra("isSlideFromBottom", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void startPay(Activity context, String goodsid_cp, String serverid, String money, String charid, String extinfo, String goods_id, String goods_name, PayListener listener) {
        try {
            LogUtil.e("startPay", "getUserInfo");
            if (!hasPermission()) {
                LogUtil.e("startPay", "getUserInfo1");
                return;
            }
            // Both goods fields are required here. A missing one is reported by toast and through
            // the listener before the login check runs.
            if (StringUtils.stringIsEmpty(goods_id) || StringUtils.stringIsEmpty(goods_name)) {
                ToastUtils.showCustomToast(context, "goodsId与goodsName字段不能为空");
                listener.error("goodsId与goodsName字段不能为空");
                return;
            }
            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                listener.error("您暂未登录,请先登录");
            } else {
                payListener = listener;
                Intent intent = new Intent(context, KyzhPayActivity.class);
                intent.putExtra("orderid", goodsid_cp);
                intent.putExtra("server", serverid);
                intent.putExtra("money", money);
                intent.putExtra("extinfo", extinfo);
                intent.putExtra("charid", charid);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("goods_name", goods_name);
                intent.putExtra("isSlideFromBottom", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void logOut(LogoutListener listener) {
        try {
            // Clearing the token makes getLoginStatus report an error and stops the resume hook in
            // KyzhSdk from opening the float window. The listener is told success every time
            // unless something throws.
            KyzhSpDatas.TOKEN = "";
            KyzhSpDatas.UID = "";
            KyzhSpDatas.PRE_TOKEN = "";
            FloatUtils.closeFloatWindow();
            listener.success();
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);

        }

    }


    /**
     * The token and uid are not used; only the float ball manager is initialized.
     */
    private static void onLoginSuccess(String token, String uid) {
        BallInitManager.INSTANCE.init();
    }

    public static void setChangeSmallListener(AccountListener switchSmallListener) {
        KyzhLib.switchSmallListener = switchSmallListener;
    }

}
