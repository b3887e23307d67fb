/*
 * Runs the three login flows through BasePresenter.send. For account and box logins, it stores the
 * session through login before telling the listener. Account login checks for empty input first
 * and reports that with a toast only. Guest login stores nothing itself and hands the answer to a
 * dialog. Any server or network error reaches the listener as login(false) or error(message).
 */
package com.tellerel.sdk2.http.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.LoginListener;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;

import static com.tellerel.sdk2.http.request.BasePresenter.map;
import static com.tellerel.sdk2.http.request.BasePresenter.send;

public class LoginRequest {

    //账号密码登录 (无加载框: 游客弹窗的按钮也调用它)
    public static void accountLogin(Context context, String user, String password, LoginListener listener) {
        // Empty user or password returns early without calling the listener at all.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            ToastUtils.showL(context, "请输入账号和密码");
            return;
        }
        send(context, null, NetCon.HttpQuery().accountLogin(KyzhHttpUrl.login, map(false, "user_name", user, "password", password)),
                bean -> login(context, bean, listener), msg -> listener.login(false));
    }

    //游戏盒子登录
    public static void appLogin(Activity context, String appUid, LoginListener listener) {
        send(context, "正在登录,请稍候......", NetCon.HttpQuery().appLogin(KyzhHttpUrl.applogin, map(false, "app_uid", appUid)),
                bean -> login(context, bean, listener), msg -> listener.login(false));
    }

    //游客登录: 服务器新建账号, 弹窗显示账号密码
    public static void guestLogin(Activity context, GuestLoginListener listener) {
        send(context, "正在创建游客账号,请稍候......", NetCon.HttpQuery().guestLogin(KyzhHttpUrl.guest, map(false)),
                bean -> DialogUtils.showGuestLoginView(context, bean, listener), listener::error);
    }

    /**
     * Session fields are written to KyzhSpDatas and SPUtils before listener.login(true), so the
     * listener already sees the new token and uid. idcard_verify 1 sets both IDCARD_VERIFY and
     * showVerify; for example, 0 clears both.
     */
    private static void login(Context context, AccountLogin bean, LoginListener listener) {
        KyzhSpDatas.TOKEN = bean.token;
        KyzhSpDatas.PRE_TOKEN = bean.token;
        KyzhSpDatas.UID = bean.login_uid;
        KyzhSpDatas.USERNAME = bean.user_name;
        KyzhSpDatas.IDCARD_VERIFY = bean.idcard_verify == 1;
        KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
        SPUtils spUtils = new SPUtils(context);
        spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
        spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
        listener.login(true);
    }
}
