/*
 * Drives the floating ball, its menu and the user-center screens under Robolectric against the
 * inherited server. Most tests log in, open screens directly or from the intent the previous
 * screen started, fill inputs and click views found by resource name. They then wait with await
 * for server replies before asserting on views, toasts, dialogs, the clipboard and server records.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.http.request.LoginRequest;
import com.tellerel.sdk2.http.request.SmsRequest;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.manager.BallInitManager;
import com.tellerel.sdk2.ui.browser.BrowserActivity;
import com.tellerel.sdk2.ui.usercenter.KyzhUserCenterActivity;
import com.tellerel.sdk2.ui.usercenter.about.KyzhAboutActivity;
import com.tellerel.sdk2.ui.usercenter.about.KyzhServiceActivity;
import com.tellerel.sdk2.ui.usercenter.ball.KyzhBallActivity;
import com.tellerel.sdk2.ui.usercenter.coupon.KyzhCouponActivity;
import com.tellerel.sdk2.ui.usercenter.email.KyzhBindEmailActivity;
import com.tellerel.sdk2.ui.usercenter.email.KyzhUnbindemailActivity;
import com.tellerel.sdk2.ui.usercenter.gift.KyzhGiftActivity;
import com.tellerel.sdk2.ui.usercenter.news.KyzhNewsActivity;
import com.tellerel.sdk2.ui.usercenter.password.KyzhChangePasswordActivity;
import com.tellerel.sdk2.ui.usercenter.pay.KyzhPayHistoryActivity;
import com.tellerel.sdk2.ui.usercenter.phone.KyzhBindphoneActivity;
import com.tellerel.sdk2.ui.usercenter.phone.KyzhUnbindphoneActivity;
import com.tellerel.sdk2.ui.usercenter.safe.LogoffActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

public class BallAndUserCenterTest extends SdkTestBase {
    /**
     * Account name, phone and email reused across tests and compared with server records.
     */
    private static final String NAME = "player", PHONE = "13812345678", EMAIL = "p@example.com";
    /**
     * The game activity set by login or initGame; ball, started and next inspect it.
     */
    private Activity game;

    /**
     * Checks that the ball shows only while logged in. Tapping it opens the menu, closing removes
     * it, and SDK screens such as the user center get none. It returns on resume, and destroyed
     * activities leave finishActivitys. After logout a new activity gets no ball.
     */
    @Test
    public void ballShowsOnGameActivitiesOnlyWhileLoggedIn() {
        login();
        KyzhLib.openFloatingView(game);
        ball(game).performClick();
        assertEquals(KyzhBallActivity.class.getName(), cls(game));
        KyzhLib.closeFloatingView(game);
        assertNull(ball(game));
        // A fresh activity gets the ball without its own openFloatingView call.
        var other = Robolectric.buildActivity(Activity.class).setup();
        assertNotNull(ball(other.get()));
        other.pause();
        assertNull(ball(open(KyzhUserCenterActivity.class)));
        other.resume();
        assertNotNull(ball(other.get()));
        other.pause().stop().destroy();
        assertFalse(KyzhSdk.finishActivitys.contains(other.get()));
        KyzhLib.logOut(() -> { });
        assertNull(ball(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    /**
     * Four server entries plus three fixed items make seven. Taps on the first six must open the
     * listed screens in order, and the link entry at index 2 passes its URL as the url extra.
     */
    @Test
    public void ballMenuShowsAccountAndOpensItems() {
        login();
        server.addMenu("1", server.baseUrl() + "/news.html", "资讯", "");
        for (String val : new String[]{"3", "4", "5"}) server.addMenu("0", val, "m" + val, "");
        Activity menu = openBall(7);
        // With no nickname set, the name row shows the placeholder and the id row shows the
        // account name.
        assertEquals("暂未设置", t(menu, "tvUserName"));
        assertEquals(NAME, t(menu, "tv_user_id"));
        v(menu, "iv_copy_id").performClick();
        assertEquals(NAME, clipboard());
        Class<?>[] opens = {KyzhUserCenterActivity.class, KyzhPayHistoryActivity.class, BrowserActivity.class,
                KyzhGiftActivity.class, KyzhCouponActivity.class, KyzhNewsActivity.class};
        for (int i = 0; i < opens.length; i++) {
            tapItem(menu, i);
            Intent intent = started(menu);
            assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            if (i == 2) assertEquals(server.baseUrl() + "/news.html", intent.getStringExtra("url"));
        }
        // A menu destroyed before the reload keeps its count of 7, while one opened after
        // BallInitManager reloads shows the added entry as 8.
        var closed = Robolectric.buildActivity(KyzhBallActivity.class).setup();
        GridView closedGrid = (GridView) v(closed.get(), "gvBall");
        closed.pause().stop().destroy();
        server.addMenu("0", "5", "m6", "");
        BallInitManager.INSTANCE.init();
        Activity reopened = open(KyzhBallActivity.class);
        await(() -> ((GridView) v(reopened, "gvBall")).getCount() == 8);
        assertEquals(7, closedGrid.getCount());
    }

    /**
     * With only the three fixed items, the third asks to exit. Cancelling keeps the token and the
     * menu. Confirming clears the token, closes the menu, removes the ball and calls the
     * setChangeAmountListener callback.
     */
    @Test
    public void exitAsksThenCallsLogoutListener() {
        login();
        boolean[] out = {false};
        KyzhLib.setChangeAmountListener(() -> out[0] = true);
        Activity menu = openBall(3);
        tapItem(menu, 2);
        ShadowDialog.getLatestDialog().findViewById(id("exit_cancel")).performClick();
        assertFalse(out[0] || menu.isFinishing() || KyzhSpDatas.TOKEN.isEmpty());
        tapItem(menu, 2);
        ShadowDialog.getLatestDialog().findViewById(id("exit_confirm")).performClick();
        assertTrue(out[0] && menu.isFinishing() && KyzhSpDatas.TOKEN.isEmpty());
        assertNull(ball(game));
    }

    /**
     * Each user-center row's action opens its screen. After a phone is bound and the screen
     * resumes, the phone row shows it and passes it as the phone extra. The password screen then
     * receives it prefilled and not focusable.
     */
    @Test
    public void userCenterRowsFollowTheBoundPhone() {
        login();
        var ctl = Robolectric.buildActivity(KyzhUserCenterActivity.class).setup();
        Activity uc = ctl.get();
        await(() -> NAME.equals(t(uc, "tvUserName")));
        String[] rows = {"ifvSafe", "ifvPhone", "ifvEmail", "ifvPassword", "ifvAbout", "ifvService"};
        Class<?>[] opens = {LogoffActivity.class, KyzhBindphoneActivity.class, KyzhBindEmailActivity.class,
                KyzhChangePasswordActivity.class, KyzhAboutActivity.class, KyzhServiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            edit(uc, rows[i]);
            assertEquals(opens[i].getName(), cls(uc));
        }
        bindPhone();
        ctl.pause().resume();
        await(() -> PHONE.equals(info(uc, "ifvPhone")));
        edit(uc, "ifvPhone");
        assertEquals(PHONE, started(uc).getStringExtra("phone"));
        edit(uc, "ifvPassword");
        Activity cp = next(uc);
        assertEquals(PHONE, t(cp, "etPhone"));
        assertFalse(v(cp, "etPhone").isFocusable());
    }

    /**
     * The code button counts down while disabled and is enabled again after seven seconds. A wrong
     * code gives an error toast, and the server-issued code binds the phone.
     */
    @Test
    public void bindPhoneBySmsCode() {
        login();
        Activity bind = open(KyzhBindphoneActivity.class);
        type(bind, "etPhone", PHONE);
        v(bind, "tvGetCode").performClick();
        await(() -> t(bind, "tvGetCode").endsWith("秒后重发") && !v(bind, "tvGetCode").isEnabled());
        // Advances the main looper so the countdown timer runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(v(bind, "tvGetCode").isEnabled());
        type(bind, "etPhoneCode", "000000");
        v(bind, "btSubmit").performClick();
        await(() -> "验证码错误".equals(toast()));
        type(bind, "etPhoneCode", server.smsCode(PHONE));
        v(bind, "btSubmit").performClick();
        await(() -> v(bind, "rev_bindsucess").getVisibility() == View.VISIBLE);
        assertEquals(PHONE, server.user(NAME).get("phone"));
    }

    /**
     * With the international option on, the country picker lists three codes. Picking the second
     * one makes the SMS request carry the area code asserted below.
     */
    @Test
    public void countryCodePickerSendsTheChosenCode() {
        server.setShowGuoji(true);
        login();
        Activity bind = open(KyzhBindphoneActivity.class);
        v(bind, "tvCountryNum").performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        var picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, shadowOf(picker).getItems().length);
        shadowOf(picker).clickOnItem(1);
        type(bind, "etPhone", PHONE);
        v(bind, "tvGetCode").performClick();
        await(() -> server.smsCode(PHONE) != null);
        assertEquals("852", server.smsArea(PHONE));
    }

    /**
     * Unbinding shows the bound phone with its middle digits masked and needs the SMS code. It
     * then closes, opens the bind screen and leaves the server phone empty.
     */
    @Test
    public void unbindPhoneByCodeThenOffersBinding() {
        login();
        bindPhone();
        KyzhUnbindphoneActivity.start(game, PHONE);
        Activity un = next(game);
        assertEquals("解绑当前手机号 138****5678", t(un, "etPhone"));
        v(un, "tvGetCode").performClick();
        await(() -> server.smsCode(PHONE) != null);
        type(un, "etPhoneCode", server.smsCode(PHONE));
        v(un, "btSubmit").performClick();
        await(un::isFinishing);
        assertEquals(KyzhBindphoneActivity.class.getName(), cls(un));
        assertEquals("", server.user(NAME).get("phone"));
    }

    /**
     * An email is bound with an emailed code, then unbound the same way. Unbinding closes the
     * screen, opens the bind screen and clears the server email.
     */
    @Test
    public void bindThenUnbindEmail() {
        login();
        Activity bind = open(KyzhBindEmailActivity.class);
        type(bind, "etEmail", EMAIL);
        v(bind, "tvGetCode").performClick();
        await(() -> server.emailCode(EMAIL) != null);
        type(bind, "etPhoneCode", server.emailCode(EMAIL));
        v(bind, "btSubmit").performClick();
        await(() -> v(bind, "rev_login_success").getVisibility() == View.VISIBLE);
        assertEquals(EMAIL, server.user(NAME).get("email"));
        KyzhUnbindemailActivity.start(game, EMAIL);
        Activity un = next(game);
        v(un, "tvGetCode").performClick();
        await(() -> server.emailCode(EMAIL) != null);
        type(un, "etEmailCode", server.emailCode(EMAIL));
        v(un, "btSubmit").performClick();
        await(un::isFinishing);
        assertEquals(KyzhBindEmailActivity.class.getName(), cls(un));
        assertEquals("", server.user(NAME).get("email"));
    }

    /**
     * Logs in by password instead of login() and adds a real-name entry, so the menu has four
     * items. The first ID number must be refused with a toast, leaving the form open. The second
     * must be accepted, closing the form, after which the same item only shows a toast and starts
     * nothing.
     */
    @Test
    public void realNameFromMenuVerifiesOnce() {
        game = initGame();
        server.addUser(NAME, "pass123", false);
        LoginRequest.accountLogin(game, NAME, "pass123", ok -> { });
        await(() -> !KyzhSpDatas.TOKEN.isEmpty());
        server.addMenu("0", "1", "实名认证", "");
        Activity menu = openBall(4);
        tapItem(menu, 2);
        Activity form = next(menu);
        type(form, "et_input_id_card", "张三");
        type(form, "et_input_id_card_number", "110105194912310021");
        v(form, "why_tv_commit").performClick();
        await(() -> "身份证号码不正确".equals(toast()));
        assertFalse(form.isFinishing());
        type(form, "et_input_id_card_number", "11010519491231002X");
        v(form, "why_tv_commit").performClick();
        await(form::isFinishing);
        tapItem(menu, 2);
        assertEquals("您已实名,无需重复认证", toast());
        assertNull(started(menu));
    }

    /**
     * Only this account's orders count: 6.00 + 30.00 = 36.00 over 2 orders, and the other
     * account's 1.00 is left out. Row 1 is the 30.00 order, shown as unpaid.
     */
    @Test
    public void chargeHistoryShowsTotalsAndRows() {
        login();
        server.addOrder(NAME, "", "钻石", "6.00");
        server.addOrder(NAME, "", "月卡", "30.00");
        server.addOrder("other", "", "钻石", "1.00");
        Activity h = open(KyzhPayHistoryActivity.class);
        await(() -> "共计2 笔".equals(t(h, "tv2")));
        assertEquals("36.00", t(h, "tv1"));
        View row = row(h, "rvPayHistory", 1);
        assertEquals("月卡 30.00 未支付", cell(row, "tv1") + " " + cell(row, "tv2") + " " + cell(row, "tv4"));
    }

    /**
     * Claiming a gift lowers its server stock from 5 to 4 and shows a dialog with the code.
     * Closing the dialog copies that non-empty code to the clipboard.
     */
    @Test
    public void giftClaimShowsCodeToCopy() {
        login();
        String gift = server.addGift("", "新手礼包", "金币x100", 5);
        Activity g = open(KyzhGiftActivity.class);
        await(() -> count(g, "rvGift") == 1);
        row(g, "rvGift", 0).findViewById(id("btGet")).performClick();
        await(() -> server.giftCount(gift) == 4 && ShadowDialog.getLatestDialog().findViewById(id("tvContent")) != null);
        var dialog = ShadowDialog.getLatestDialog();
        assertEquals("礼包码", t(dialog.findViewById(id("tvTitle"))));
        dialog.findViewById(id("tvClose")).performClick();
        assertEquals(t(dialog.findViewById(id("tvContent"))), clipboard());
        assertNotEquals("", clipboard());
        assertFalse(dialog.isShowing());
    }

    /**
     * A coupon with one claim left shows that count. Claiming it turns the button into a disabled
     * claimed state and leaves the server count at 0.
     */
    @Test
    public void couponClaimCountsDownToClaimed() {
        login();
        String coupon = server.addCoupon("满减券", "10", 1, "2030-12-31");
        Activity c = open(KyzhCouponActivity.class);
        await(() -> count(c, "rvCoupon") == 1);
        assertEquals("剩余可领取1 次", cell(row(c, "rvCoupon", 0), "tv4"));
        row(c, "rvCoupon", 0).findViewById(id("btGet")).performClick();
        await(() -> count(c, "rvCoupon") == 1 && "已领取".equals(cell(row(c, "rvCoupon", 0), "btGet")));
        assertFalse(row(c, "rvCoupon", 0).findViewById(id("btGet")).isEnabled());
        assertEquals("0", server.couponNum(coupon));
    }

    /**
     * News content is stored Base64-encoded. Tapping the item opens a detail screen that shows the
     * title and loads the decoded HTML into its WebView.
     */
    @Test
    public void newsListOpensDecodedDetail() {
        login();
        String html = "<p>新区开启</p>";
        server.addNews("开服公告", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        Activity list = open(KyzhNewsActivity.class);
        await(() -> count(list, "rvNews") == 1);
        assertEquals("开服公告", cell(row(list, "rvNews", 0), "tvTitle"));
        ((ListView) v(list, "rvNews")).performItemClick(null, 0, 0);
        Activity detail = next(list);
        await(() -> "开服公告".equals(t(detail, "tv1")));
        assertEquals(html, shadowOf((WebView) v(detail, "webview")).getLastLoadDataWithBaseURL().data);
    }

    /**
     * The about and service screens show the server's phone and QQ fields, and the unset WeChat
     * field gives a not-configured toast. The website row starts a view intent until
     * checkActivities(true) makes unresolved intents fail, after which nothing is started.
     */
    @Test
    public void aboutUsAndServiceShowServerFields() {
        login();
        server.setService("phone", "400-100-200");
        server.setService("url", "https://example.com/");
        server.setService("qq", "12345");
        Activity about = open(KyzhAboutActivity.class);
        await(() -> "400-100-200".equals(info(about, "infoPhone")));
        edit(about, "weixin");
        assertEquals("未配置", toast());
        edit(about, "website");
        assertEquals("https://example.com/", started(about).getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        edit(about, "website");
        assertNull(started(about));
        Activity service = open(KyzhServiceActivity.class);
        await(() -> "12345".equals(info(service, "iv5")));
        assertEquals("400-100-200", info(service, "iv3"));
    }

    /**
     * The deletion page URL carries the token and the NetCon.getUPID value. A web alert other than
     * success reaches the listener as an error and keeps the session. The success alert reports
     * ok, clears the token and closes both screens.
     */
    @Test
    public void accountDeletionPageEndsSession() throws Exception {
        login();
        String[] got = {null};
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            public void success() { got[0] = "ok"; }
            public void error(String msg) { got[0] = msg; }
        });
        LogoffActivity.start(game, NAME);
        Activity safe = next(game);
        assertEquals(NAME, info(safe, "ifv1"));
        edit(safe, "ifv2");
        Intent intent = started(safe);
        String url = intent.getStringExtra("url");
        assertTrue(url.contains("token=" + KyzhSpDatas.TOKEN) && url.contains("imei=" + NetCon.getUPID(game)));
        Activity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        var chrome = shadowOf((WebView) v(page, "webview")).getWebChromeClient();
        // onJsAlert is called directly with the message the page would raise.
        chrome.onJsAlert(null, url, "稍后再试", new JsResult(r -> { }));
        assertEquals("稍后再试", got[0]);
        assertFalse(KyzhSpDatas.TOKEN.isEmpty());
        chrome.onJsAlert(null, url, "注销成功", new JsResult(r -> { }));
        assertEquals("ok", got[0]);
        assertTrue(KyzhSpDatas.TOKEN.isEmpty() && page.isFinishing() && safe.isFinishing());
    }

    /**
     * Creates the game activity and logs NAME in; most tests start here.
     */
    private void login() {
        game = initGame();
        loginAs(game, NAME);
    }

    /**
     * Registers a login listener and calls it with the current session, then clears earlier
     * intents so next(game) yields the menu. It waits until loading is hidden and the grid holds
     * the expected item count.
     */
    private Activity openBall(int items) {
        KyzhLib.startLogin(new AccountListener() {
            public void success(String token, String uid) { }
            public void error(String msg) { }
        });
        KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
        shadowOf(game).clearNextStartedActivities();
        KyzhLib.openFloatingView(game);
        ball(game).performClick();
        Activity menu = next(game);
        await(() -> v(menu, "pbLoading").getVisibility() == View.GONE && ((GridView) v(menu, "gvBall")).getCount() == items);
        return menu;
    }

    /**
     * Binds PHONE through the request classes. The server must hold an SMS code before the bind
     * call uses it, and the helper returns once the server record has the phone.
     */
    private void bindPhone() {
        SmsRequest.sendSms(game, PHONE, "", SmsRequest.BIND, s -> { });
        await(() -> server.smsCode(PHONE) != null);
        UserRequest.bindPhone(game, PHONE, server.smsCode(PHONE), "", () -> { });
        await(() -> PHONE.equals(server.user(NAME).get("phone")));
    }

    /**
     * Clicks a grid position so the menu's item listener fires.
     */
    private static void tapItem(Activity menu, int position) { ((GridView) v(menu, "gvBall")).performItemClick(null, position, position); }

    /**
     * Searches the decor view's direct children for a visible FloatView; null means no ball is
     * shown.
     */
    private static View ball(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof FloatView && child.getVisibility() == View.VISIBLE) return child;
        }
        return null;
    }

    /**
     * Each call consumes one recorded intent; returns null when none is left.
     */
    private static Intent started(Activity from) { return shadowOf(from).getNextStartedActivity(); }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private static String cls(Activity from) { return started(from).getComponent().getClassName(); }

    private static String cell(View row, String n) { return t(row.findViewById(id(n))); }

    /**
     * Builds and starts the activity the screen launched, using that same intent so its extras
     * arrive.
     */
    private static Activity next(Activity from) {
        Intent intent = started(from);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T open(Class<T> type) { return Robolectric.buildActivity(type).setup().get(); }

    private static int id(String name) { return CPResourceUtil.getId(name); }

    private static View v(Activity a, String n) { return a.findViewById(id(n)); }

    private static String t(View view) { return ((TextView) view).getText().toString(); }

    private static String t(Activity a, String n) { return t(v(a, n)); }

    private static void type(Activity a, String n, String text) { ((TextView) v(a, n)).setText(text); }

    /**
     * Returns the value text, child 1 of an InfoView row.
     */
    private static String info(Activity a, String n) { return t(((ViewGroup) v(a, n)).getChildAt(1)); }

    /**
     * Clicks the action text, child 2 of an InfoView row.
     */
    private static void edit(Activity a, String n) { ((ViewGroup) v(a, n)).getChildAt(2).performClick(); }

    private static int count(Activity a, String list) { return ((ListView) v(a, list)).getAdapter().getCount(); }

    /**
     * Asks the adapter for a fresh row view, so rows not laid out on screen can still be read.
     */
    private static View row(Activity a, String list, int position) {
        ListView view = (ListView) v(a, list);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Returns the text of the first item of the current primary clip; fails if nothing was copied.
     */
    private String clipboard() {
        return ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
