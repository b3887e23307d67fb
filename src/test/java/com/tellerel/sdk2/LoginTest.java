/*
 * Drives the login screens of KyzhLoginActivity against the fake server inherited from
 * SdkTestBase. startLogin() calls KyzhLib.startLogin, builds the activity from the intent the game
 * activity started, and idles the main looper. screen() reports which login fragment sits in the
 * container. type(), click() and login() act on views looked up by resource name through
 * CPResourceUtil. The listener writes either "token/uid" or the error message into answers, and
 * most asserts compare that list with the SDK's static session fields. The game field must be set
 * through initGame before startLogin, because the login intent is read from that activity.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.http.request.SmsRequest;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.manager.HeartBeatManager;
import com.tellerel.sdk2.ui.browser.BrowserActivity;
import com.tellerel.sdk2.ui.login.KyzhLoginActivity;
import com.tellerel.sdk2.ui.login.fragment.AntiAddictionFragment;
import com.tellerel.sdk2.ui.login.fragment.EditUserPwdFragment;
import com.tellerel.sdk2.ui.login.fragment.OtherLoginFragment;
import com.tellerel.sdk2.ui.login.fragment.PreLoginFragment;
import com.tellerel.sdk2.ui.login.fragment.QuickLoginFragment;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ConstantUtils;
import com.tellerel.sdk2.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends SdkTestBase {
    private final List<String> answers = new ArrayList<>();
    /**
     * This is the activity whose next started intent startLogin turns into the login screen, so
     * each test sets it first.
     */
    private Activity game;

    @Test
    public void firstLoginShowsPactOnceItsLinksAndBackFails() {
        game = initGame();
        KyzhLoginActivity login = startLogin();
        // With no saved account the account page opens, and the agreement dialog is shown over it.
        assertTrue(screen(login) instanceof OtherLoginFragment);
        Dialog pact = ShadowDialog.getLatestDialog();
        TextView text = pact.findViewById(CPResourceUtil.getId("tvContent"));
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first two clickable spans must open BrowserActivity on the user-agreement page and
        // then on the privacy page.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(server.baseUrl() + (i == 0 ? "/yonghu.html" : "/yinsi.html"), page.getStringExtra("url"));
        }
        pact.findViewById(CPResourceUtil.getId("tv3")).performClick();
        assertFalse(pact.isShowing());
        // Back on the account page reports "登录失败" to the listener and finishes the activity.
        login.onBackPressed();
        assertEquals(List.of("登录失败"), answers);
        assertTrue(login.isFinishing());
        // The number of shown dialogs is taken before a second login so the next assert can prove
        // the agreement dialog is not shown again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertTrue(screen(startLogin()) instanceof OtherLoginFragment);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void accountLoginOfUnverifiedUserPassesRealNameThenSessionRunsUntilLogout() {
        game = initGame();
        String uid = server.addUser("newbie", "pw1", false);
        KyzhLoginActivity login = startLogin();
        // With both fields empty, only a toast appears and no request reaches user/login.
        click(login, "btLogin");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("user/login"));
        login(login, "newbie", "bad");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen(login) instanceof OtherLoginFragment);
        // The user was added as unverified, so a correct password leads to the real-name page
        // instead of an answer.
        login(login, "newbie", "pw1");
        await(() -> screen(login) instanceof AntiAddictionFragment);
        // Back on the real-name page adds nothing to answers, which later holds only the success.
        login.onBackPressed();
        type(login, "et_input_id_card", "张三");
        // This number is rejected with a toast and the activity stays open. The next one,
        // differing only in its last character, is accepted and completes the login.
        type(login, "et_input_id_card_number", "110105194912310021");
        click(login, "why_tv_commit");
        await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, "et_input_id_card_number", "11010519491231002X");
        click(login, "why_tv_commit");
        await(() -> !answers.isEmpty());
        assertEquals(List.of(KyzhSpDatas.TOKEN + "/" + uid), answers);
        assertTrue(login.isFinishing());
        // One heartbeat goes out after login. Advancing the main looper's clock by
        // HeartBeatManager.INTERVAL must trigger exactly one more.
        await(() -> server.hits("user/heartbeat") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HeartBeatManager.INTERVAL));
        await(() -> server.hits("user/heartbeat") == 2);
        // Starting another activity while logged in brings up the float manager. logOut clears it
        // again.
        Robolectric.buildActivity(Activity.class).setup();
        assertNotNull(FloatUtils.mFloatManager);
        // While logged in, getLoginStatus repeats the login's token/uid. After logOut it reports
        // the empty-token message instead.
        KyzhLib.getLoginStatus(listener());
        KyzhLib.logOut(() -> answers.add("out"));
        assertNull(FloatUtils.mFloatManager);
        KyzhLib.getLoginStatus(listener());
        assertEquals(List.of(answers.get(0), answers.get(0), "out", "token为空,请重新登录"), answers);
    }

    @Test
    public void guestLoginShowsTheNewAccountAndItsButtonLogsIn() {
        game = initGame();
        KyzhLoginActivity login = startLogin();
        click(login, "tvGuestLogin");
        await(() -> ShadowDialog.getLatestDialog().findViewById(CPResourceUtil.getId("tvUserName")) != null);
        Dialog guest = ShadowDialog.getLatestDialog();
        String name = ((TextView) guest.findViewById(CPResourceUtil.getId("tvUserName"))).getText().toString();
        assertEquals(server.password(name), ((TextView) guest.findViewById(CPResourceUtil.getId("tvPassword"))).getText().toString());
        guest.findViewById(CPResourceUtil.getId("btLogin")).performClick();
        idle();
        assertFalse(guest.isShowing());
        assertEquals(server.user(name).get("uid"), KyzhSpDatas.UID);
        assertEquals(name, KyzhSpDatas.USERNAME);
        assertTrue(screen(login) instanceof AntiAddictionFragment);
    }

    @Test
    public void savedAccountLogsInWithItsTokenOrGoesToOtherLogin() {
        game = initGame();
        String uid = loginAs(game, "saved");
        String token = KyzhSpDatas.TOKEN;
        // The in-memory session is wiped so the next login can only use what SPUtils has stored.
        KyzhSpDatas.TOKEN = KyzhSpDatas.PRE_TOKEN = KyzhSpDatas.UID = "";
        KyzhSpDatas.IDCARD_VERIFY = false;
        SPUtils saved = new SPUtils(game);
        // The server rejects a stale stored token. The screen falls back to the account page and
        // the stored uid is cleared.
        saved.putString(SPUtils.KYZH_PRE_TOKEN, "stale");
        KyzhLoginActivity expired = startLogin();
        await(() -> screen(expired) instanceof OtherLoginFragment);
        assertEquals("", saved.getString(SPUtils.KYZH_UID, ""));
        // The valid token and uid are stored again while memory is blank, so the login starts on
        // the saved-account page that shows the account name.
        saved.putString(SPUtils.KYZH_PRE_TOKEN, token);
        saved.putString(SPUtils.KYZH_UID, uid);
        KyzhSpDatas.PRE_TOKEN = KyzhSpDatas.UID = "";
        KyzhLoginActivity other = startLogin();
        await(() -> screen(other) instanceof PreLoginFragment);
        assertEquals("saved", ((TextView) view(other, "username")).getText().toString());
        click(other, "use_other_account_login");
        assertTrue(screen(other) instanceof OtherLoginFragment);
        KyzhLoginActivity login = startLogin();
        await(() -> screen(login) instanceof PreLoginFragment);
        // The saved-account button answers within the same click, and then sets IDCARD_VERIFY and
        // finishes the activity.
        click(login, "login");
        assertEquals(List.of(token + "/" + uid), answers);
        assertTrue(KyzhSpDatas.IDCARD_VERIFY);
        assertTrue(login.isFinishing());
        await(() -> server.hits("user/heartbeat") == 1);
    }

    @Test
    public void gameBoxLoginTakesTheUidTheBoxAppReturns() {
        game = initGame();
        String uid = server.addUser("boxer", "pw", true);
        KyzhLoginActivity without = startLogin();
        // Without the box app installed, the quick-login button only shows a dialog asking the
        // user to install or update it.
        click(without, "tvQuickLogin");
        click(without, "btQuickLogin");
        TextView shown = ShadowDialog.getLatestDialog().findViewById(CPResourceUtil.getId("tvContent"));
        assertEquals("请安装游戏盒子App或者将App更新到最新版", shown.getText().toString());
        // The box package and its auth activity are registered with the shadow package manager, so
        // quick login is offered first and can start it for a result.
        PackageInfo box = new PackageInfo();
        box.packageName = ConstantUtils.appPackageName;
        shadowOf(game.getPackageManager()).installPackage(box);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(new ComponentName(box.packageName, "com.tellerel.core.activities.AuthActivity"));
        KyzhLoginActivity login = startLogin();
        assertTrue(screen(login) instanceof QuickLoginFragment);
        click(login, "tvOtherLogin");
        assertTrue(screen(login) instanceof OtherLoginFragment);
        click(login, "tvQuickLogin");
        click(login, "btQuickLogin");
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.tellerel.core.activities.AuthActivity", auth.intent.getComponent().getClassName());
        // Returning result code 100 with the uid makes the SDK log in through user/quicklogin and
        // answer with the new token.
        shadowOf(login).receiveResult(auth.intent, 100, new Intent().putExtra("uid", uid));
        await(() -> !answers.isEmpty());
        assertEquals(List.of(KyzhSpDatas.TOKEN + "/" + uid), answers);
        assertTrue(login.isFinishing());
        await(() -> server.hits("user/heartbeat") == 1 && server.hits("user/quicklogin") == 1);
    }

    @Test
    public void forgottenPasswordIsChangedWithTheSmsCodeAndTheNewOneLogsIn() {
        game = initGame();
        String phone = "13800000000";
        loginAs(game, "forgetful");
        // The phone is bound first, so the forgot-password flow has an account to send a code for.
        SmsRequest.sendSms(game, phone, "", SmsRequest.BIND, sid -> UserRequest.bindPhone(game, phone, server.smsCode(phone), sid, () -> answers.add("bound")));
        await(() -> answers.contains("bound"));
        answers.clear();
        // Logging out and blanking the stored token makes the next login open on the account page,
        // which holds the forgot-password link.
        KyzhLib.logOut(() -> { });
        new SPUtils(game).putString(SPUtils.KYZH_PRE_TOKEN, "");
        KyzhLoginActivity login = startLogin();
        click(login, "tvForgetPwd");
        assertTrue(screen(login) instanceof EditUserPwdFragment);
        type(login, "etPhone", phone);
        click(login, "tvGetCode");
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code is refused with the server's message and the page stays. The issued code
        // changes the password and returns to the account page.
        type(login, "etPhoneCode", "000000");
        type(login, "etPassword", "newpw");
        click(login, "btSubmit");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen(login) instanceof EditUserPwdFragment);
        type(login, "etPhoneCode", server.smsCode(phone));
        click(login, "btSubmit");
        await(() -> screen(login) instanceof OtherLoginFragment);
        assertEquals("newpw", server.password("forgetful"));
        login(login, "forgetful", "newpw");
        await(() -> !answers.isEmpty());
        assertEquals(List.of(KyzhSpDatas.TOKEN + "/" + KyzhSpDatas.UID), answers);
    }

    private AccountListener listener() {
        return new AccountListener() {
            @Override
            public void success(String token, String uid) {
                answers.add(token + "/" + uid);
            }

            @Override
            public void error(String msg) {
                answers.add(msg);
            }
        };
    }

    private KyzhLoginActivity startLogin() {
        KyzhLib.startLogin(listener());
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        return login;
    }

    private static Fragment screen(KyzhLoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(CPResourceUtil.getId("why_fl_container"));
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(CPResourceUtil.getId(id));
    }

    private static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /**
     * Every click idles the main looper, so work posted by the click has run before the next
     * assert.
     */
    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
        idle();
    }

    private static void login(Activity activity, String user, String password) {
        type(activity, "etAccount", user);
        type(activity, "etPassword", password);
        click(activity, "btLogin");
    }

    /**
     * Runs the tasks already queued on the main looper without moving its clock; heartbeat timing
     * needs idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
