/*
 * Static wrappers around the HTTP endpoints behind the SDK's account, ball, news, gift, coupon,
 * payment-history and binding screens. Each method builds a parameter map with BasePresenter.map
 * and gets the call from NetCon.HttpQuery() with its KyzhHttpUrl address. It hands both to
 * BasePresenter.send, together with an optional loading text and success and failure callbacks.
 * The success lambdas adapt each response to a listener type from the listener package, and some
 * also update KyzhSpDatas or show a toast or dialog. Where null is passed as the failure callback,
 * the listener is only ever called on success.
 */
package com.tellerel.sdk2.http.request;

import android.app.Activity;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.BallListener;
import com.tellerel.sdk2.listener.CouponListListener;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.GiftListListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.NewListener;
import com.tellerel.sdk2.listener.NewsListener;
import com.tellerel.sdk2.listener.NewsUrlListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.PayHistoryListener;
import com.tellerel.sdk2.listener.ServiceListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.listener.UserInfoListener;
import com.tellerel.sdk2.manager.BallInitManager;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.ToastUtils;

import static com.tellerel.sdk2.http.request.BasePresenter.map;
import static com.tellerel.sdk2.http.request.BasePresenter.send;

public class UserRequest {

    //保存的 PRE_TOKEN 是否有效: 有效 ball(info, true), 否则 ball(info, false)
    public static void getUserInfo(Activity context, BallListener listener) {
        // The saved PRE_TOKEN is passed explicitly. On failure a fresh BallInfo is sent, so the
        // listener always receives a non-null bean and must tell the cases apart by the flag.
        send(context, null, NetCon.HttpQuery().getUserInfo(KyzhHttpUrl.userinfo, map(false, "token", KyzhSpDatas.PRE_TOKEN)),
                info -> listener.ball(info, true), msg -> listener.ball(new BallInfo(), false));
    }

    public static void getUserInfo(UserInfoListener listener) {
        // Only the uid is handed on from the response, and failure text goes straight to
        // listener.error.
        send(null, null, NetCon.HttpQuery().getUserInfo(KyzhHttpUrl.userinfo, map(true)),
                info -> listener.success(info.user.uid), listener::error);
    }

    public static void getBallContent(Activity context, BallListener listener) {
        // Uses the one-argument ball overload, so any BallListener implementation has to provide
        // both overloads even if it only uses one.
        send(context, null, NetCon.HttpQuery().getBallContent(KyzhHttpUrl.ball, map(true)), info -> listener.ball(info), null);
    }

    public static void quickLoginReport() {
        send(null, null, NetCon.HttpQuery().quickLoginReport(KyzhHttpUrl.quicklogin, map(true)), data -> {
        }, null);
    }

    public static void heartBeat() {
        // The stored UID goes with the request and the response is discarded; HeartBeatManager
        // calls this on every beat.
        send(null, null, NetCon.HttpQuery().heartBeat(KyzhHttpUrl.heartbeat, map(true, "uid", KyzhSpDatas.UID)), data -> {
        }, null);
    }

    public static void pushRoleInfo(String uid, String roleName, String charId, String level, String power, String serverId, String serverName, GuestLoginListener listener) {
        // Every role field is sent as a string under the server's snake_case keys, and
        // listener.success receives no data.
        send(null, null, NetCon.HttpQuery().pushRoleInfo(KyzhHttpUrl.role, map(true, "uid", uid, "role_name", roleName,
                        "char_id", charId, "level", level, "power", power, "server_id", serverId, "server_name", serverName)),
                data -> listener.success(), listener::error);
    }

    public static void noticeID(Activity context, NoticeListener listener) {
        send(context, null, NetCon.HttpQuery().noticeID(KyzhHttpUrl.notice, map(false)), listener::success, listener::error);
    }

    public static void getNewsUrl(NewsUrlListener listener) {
        send(null, null, NetCon.HttpQuery().getNewsUrl(KyzhHttpUrl.newsurl, map(false)), listener::success, listener::error);
    }

    public static void getBallMenu(BallInitManager.OnDataChangeListener listener) {
        // BallInitManager supplies this listener, and there is no failure callback, so after a
        // failed request its cached menu stays null.
        send(null, null, NetCon.HttpQuery().getBallMenu(KyzhHttpUrl.menu, map(false)), listener::onDataChange, null);
    }

    //实名认证 (无加载框: 认证弹窗就是 DialogUtils 的当前弹窗)
    public static void verify(Activity context, String name, String idCard, EmptyListener listener) {
        send(context, null, NetCon.HttpQuery().verify(KyzhHttpUrl.verify, map(true, "name", name, "idcard", idCard)), data -> {
            // Set before notice() so that code reading IDCARD_VERIFY after the callback, such as
            // OtherLoginFragment.afterLogin, sees the account as verified.
            KyzhSpDatas.IDCARD_VERIFY = true;
            listener.notice();
        }, null);
    }

    public static void getNews(Activity context, int page, NewsListener listener) {
        // Unpacks the page response into three arguments; for example, page 2 of 5 reaches the
        // listener as (2, 5, list).
        send(context, null, NetCon.HttpQuery().getNews(KyzhHttpUrl.news, map(false, "page", page)),
                data -> listener.listener(data.page, data.total_page, data.list), null);
    }

    public static void getNewsDetail(Activity context, String id, NewListener listener) {
        send(context, null, NetCon.HttpQuery().getNewsDetail(KyzhHttpUrl.newsdetail, map(false, "id", id)), listener::getNew, null);
    }

    public static void getService(Activity context, ServiceListener listener) {
        send(context, null, NetCon.HttpQuery().getService(KyzhHttpUrl.service, map(false)), listener::getService, null);
    }

    public static void getGift(Activity context, GiftListListener listener) {
        send(context, null, NetCon.HttpQuery().getGift(KyzhHttpUrl.gift, map(true)), listener::getListGift, null);
    }

    public static void getGiftCode(Activity context, String id) {
        // The loading text shows while the claim runs, and the returned code is then shown in a
        // gift dialog on the same activity.
        send(context, "正在领取,请稍候......", NetCon.HttpQuery().getGiftCode(KyzhHttpUrl.giftcode, map(true, "id", id)),
                code -> DialogUtils.showGiftDialog(context, code), null);
    }

    public static void coupon(Activity context, boolean showLoading, CouponListListener listener) {
        // A null loading text, as verify uses, means no loading dialog, so passing showLoading
        // false gives a quiet refresh.
        send(context, showLoading ? "正在加载,请稍候......" : null, NetCon.HttpQuery().coupon(KyzhHttpUrl.coupon, map(true)),
                listener::getCouponList, null);
    }

    public static void getCoupon(Activity context, String id, EmptyListener listener) {
        send(context, "正在领取,请稍候......", NetCon.HttpQuery().getCoupon(KyzhHttpUrl.getcoupon, map(true, "id", id)),
                data -> listener.notice(), null);
    }

    public static void getPayHistory(Activity context, int page, PayHistoryListener listener) {
        // Flattens the response into the listener's five arguments in the order total_count,
        // total_money, page_size, curpage_count, list.
        send(context, null, NetCon.HttpQuery().getPayHistory(KyzhHttpUrl.payhistory, map(true, "page", page)),
                data -> listener.payHistory(data.total_count, data.total_money, data.page_size, data.curpage_count, data.list), null);
    }

    public static void sendEmailCode(Activity context, String email, StringListener listener) {
        // An empty or null address stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showL(context, "请输入邮箱");
            return;
        }
        send(context, "正在发送邮件,请稍候......", NetCon.HttpQuery().sendEmailCode(KyzhHttpUrl.emailcode, map(true, "email", email)), sessionId -> {
            ToastUtils.showL(context, "发送成功");
            // The session id returned by the server is handed back for the later bindEmail or
            // unbindEmail call, which sends it as session_id.
            listener.token(sessionId);
        }, null);
    }

    public static void bindEmail(Activity context, String email, String code, String sessionId, EmptyListener listener) {
        // sessionId is the value delivered by sendEmailCode for the same address, and it goes out
        // together with the emailed code.
        send(context, "正在提交,请稍候......", NetCon.HttpQuery().bindEmail(KyzhHttpUrl.bindemail,
                map(true, "email", email, "code", code, "session_id", sessionId)), data -> listener.notice(), null);
    }

    public static void unbindEmail(Activity context, String email, String code, String sessionId, EmptyListener listener) {
        send(context, "正在提交,请稍候......", NetCon.HttpQuery().unbindEmail(KyzhHttpUrl.unbindemail,
                map(true, "email", email, "code", code, "session_id", sessionId)), data -> listener.notice(), null);
    }

    public static void bindPhone(Activity context, String phone, String code, String sessionId, EmptyListener listener) {
        // Same shape as the email pair but keyed by phone; the session id comes from the SMS
        // request, as EditUserPwdFragment obtains it.
        send(context, "正在提交,请稍候......", NetCon.HttpQuery().bindPhone(KyzhHttpUrl.bindphone,
                map(true, "phone", phone, "code", code, "session_id", sessionId)), data -> listener.notice(), null);
    }

    public static void unbindPhone(Activity context, String phone, String code, String sessionId, EmptyListener listener) {
        send(context, "正在提交,请稍候......", NetCon.HttpQuery().unbindPhone(KyzhHttpUrl.unbindphone,
                map(true, "phone", phone, "code", code, "session_id", sessionId)), data -> listener.notice(), null);
    }

    //凭手机短信验证码改密码, 未登录也可用(找回密码); 成功回调 (账号, 新密码)
    public static void changePassword(Activity context, String phone, String password, String code, String sessionId, AccountListener listener) {
        send(context, "正在提交,请稍候......", NetCon.HttpQuery().changePassword(KyzhHttpUrl.changepwd,
                map(false, "phone", phone, "password", password, "code", code, "session_id", sessionId)), userName -> {
            ToastUtils.showL(context, "修改成功");
            // Pairs the account name returned by the server with the password the caller typed,
            // not with any value from the response.
            listener.success(userName, password);
        }, listener::error);
    }
}
