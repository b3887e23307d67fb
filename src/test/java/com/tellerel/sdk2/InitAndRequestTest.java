/*
 * Runs KyzhLib.init and several request calls against the fake server inherited from SdkTestBase.
 * game() initialises the SDK with the Robolectric application and builds an Activity. init() calls
 * KyzhLib.init with app id "1001" and records each success or error callback, in order, into
 * calls. The callbacks arrive asynchronously, so every check first waits with await and then
 * compares calls, the server's hit counts, or static fields on KyzhSpDatas and KyzhHttpUrl. Tests
 * that need a session use the inherited initGame and loginAs helpers.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.request.LoginRequest;
import com.tellerel.sdk2.http.request.SmsRequest;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.UserInfoListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.DevicesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitAndRequestTest extends SdkTestBase {
    /**
     * Each test gets a fresh instance, so this list only ever holds that test's callbacks, in the
     * order they fired.
     */
    private final List<String> calls = new ArrayList<>();

    private Activity game() {
        KyzhSdk.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(Activity game) {
        KyzhLib.init(game, "1001", "loginKey", "payKey", false, false, new InitListener() {
            public void success() { calls.add("success"); }
            public void error() { calls.add("error"); }
        });
    }

    @Test // init: guest id fetched once and kept; settings loaded
    public void initFetchesGuestIdOnceAndLoadsSettings() {
        server.setShowGuoji(true);
        // The static fields are blanked first, so the asserts below can pass only if this init
        // sets them again from the server.
        KyzhSpDatas.PAY_URL = KyzhHttpUrl.yonghu = KyzhHttpUrl.yinsi = "";
        KyzhSpDatas.showGuoji = false;
        Activity game = game();
        init(game);
        await(() -> calls.size() == 1);
        // A second init on the same activity must reuse the cached guest id: the server still
        // counts only one hit on init/guestid.
        init(game);
        await(() -> calls.size() == 2);
        assertEquals(List.of("success", "success"), calls);
        assertEquals(1, server.hits("init/guestid"));
        assertTrue(DevicesUtils.getInstance().getCacheXlDeviceId().startsWith("g"));
        assertEquals(server.baseUrl() + "/pay.html", KyzhSpDatas.PAY_URL);
        assertEquals(server.baseUrl() + "/yonghu.html", KyzhHttpUrl.yonghu);
        assertEquals(server.baseUrl() + "/yinsi.html", KyzhHttpUrl.yinsi);
        assertTrue(KyzhSpDatas.showGuoji);
    }

    @Test // newer version on the server: update dialog whose button opens the link; no success()
    public void newerVersionShowsUpdateDialog() {
        // Version 99 is set above the app's own version, so init stops at the update dialog.
        server.setNewVersion(99, "http://127.0.0.1:18765/new.apk");
        Activity game = game();
        init(game);
        // The dialog appears only after the server responds, so the test polls until it is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到有新版本", ((TextView) dialog.findViewById(CPResourceUtil.getId("tv1"))).getText().toString());
        // Clicking tv3 starts a view intent for the download link, which the next assert reads
        // from the game activity.
        dialog.findViewById(CPResourceUtil.getId("tv3")).performClick();
        assertEquals("http://127.0.0.1:18765/new.apk", shadowOf(game).getNextStartedActivity().getDataString());
        // While the update dialog is up, neither success nor error is reported.
        assertTrue(calls.isEmpty());
    }

    @Test // server down: error()
    public void serverDownGivesError() {
        // With the server stopped the request fails, and init must report error exactly once.
        server.stop();
        init(game());
        await(() -> !calls.isEmpty());
        assertEquals(List.of("error"), calls);
    }

    @Test // pushRoleInfo: before init the toast; after login the server stores the role, success()
    public void pushRoleInfoStoresRole() {
        game();
        GuestLoginListener listener = new GuestLoginListener() {
            public void success() { calls.add("success"); }
            public void error(String msg) { calls.add("error " + msg); }
        };
        // Before KyzhLib.init this call only shows a toast and calls no listener method; the final
        // list holds a single success.
        KyzhLib.pushRoleInfo("hero", "c1", "10", "500", "s1", "一区", listener);
        assertEquals("正在初始化请等待", ShadowToast.getTextOfLatestToast());
        String uid = loginAs(initGame(), "roleUser");
        KyzhLib.pushRoleInfo("hero", "c1", "10", "500", "s1", "一区", listener);
        await(() -> !calls.isEmpty());
        assertEquals(List.of("success"), calls);
        Map<String, Object> role = server.roles().get(0);
        // The server keeps the account name, uid, role name and server id sent by the second push.
        assertEquals(List.of("roleUser", uid, "hero", "s1"), List.of(role.get("user"), role.get("uid"), role.get("role_name"), role.get("server_id")));
    }

    @Test // noticeID: the server's notice id, or the error
    public void noticeIdOrError() {
        Activity game = initGame();
        NoticeListener listener = new NoticeListener() {
            public void success(String id) { calls.add("success " + id); }
            public void error(String msg) { calls.add("error " + msg); }
        };
        // Before any notice is set, the server answers with its "暂无公告" message and the listener
        // gets it as error.
        KyzhLib.noticeID(game, listener);
        await(() -> calls.size() == 1);
        server.setNotice("42");
        KyzhLib.noticeID(game, listener);
        await(() -> calls.size() == 2);
        assertEquals(List.of("error 暂无公告", "success 42"), calls);
    }

    @Test // getUserInfo: the uid, kept or asked of the server with the token
    public void getUserInfoGivesUid() {
        String uid = loginAs(initGame(), "infoUser");
        UserInfoListener listener = new UserInfoListener() {
            public void success(String id) { calls.add("success " + id); }
            public void error(String msg) { calls.add("error " + msg); }
        };
        // The first call answers from the UID kept after login. Clearing it to empty, and later to
        // null, makes the SDK ask the server with the token, and all three answers carry the same
        // uid.
        KyzhLib.getUserInfo(listener);
        KyzhSpDatas.UID = "";
        KyzhLib.getUserInfo(listener);
        await(() -> calls.size() == 2);
        KyzhSpDatas.UID = null;
        KyzhLib.getUserInfo(listener);
        await(() -> calls.size() == 3);
        assertEquals(List.of("success " + uid, "success " + uid, "success " + uid), calls);
    }

    @Test // a wrong password: the server's message, no login
    public void wrongPasswordGetsServersMessage() {
        Activity game = initGame();
        server.addUser("pwUser", "right", true);
        // A failed login passes false to the callback, shows the server's message as a toast and
        // leaves TOKEN empty.
        LoginRequest.accountLogin(game, "pwUser", "wrong", login -> calls.add("login " + login));
        await(() -> !calls.isEmpty());
        assertEquals(List.of("login false"), calls);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", KyzhSpDatas.TOKEN);
    }

    @Test // SMS: the signed send is accepted; a wrong code gets the server's message, the issued one binds
    public void smsSignAcceptedAndOnlyIssuedCodeBinds() {
        Activity game = initGame();
        loginAs(game, "smsUser");
        String phone = "13800000000";
        // The callback receives the send's id, which ends up as calls.get(0); bindPhone needs it
        // together with the code.
        SmsRequest.sendSms(game, phone, "", SmsRequest.BIND, calls::add);
        await(() -> !calls.isEmpty());
        // A code the server did not issue gets its "验证码错误" toast and no bound callback, so the
        // list stays at one entry until the real code is sent.
        UserRequest.bindPhone(game, phone, "000000", calls.get(0), () -> calls.add("bound"));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        UserRequest.bindPhone(game, phone, server.smsCode(phone), calls.get(0), () -> calls.add("bound"));
        await(() -> calls.contains("bound"));
        // The two entries are the SMS id and "bound", which proves the wrong code added nothing.
        assertEquals(2, calls.size());
        assertEquals(phone, server.user("smsUser").get("phone"));
    }
}
