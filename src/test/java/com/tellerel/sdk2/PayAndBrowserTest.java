/*
 * Tests the pay flow started by KyzhLib.startPay, the pay page's JavaScript bridge inside
 * KyzhPayActivity, and BrowserActivity. startPay starts an activity from the game. openPay checks
 * that it is KyzhPayActivity and builds it, and web() takes the DWebView on top of
 * group_container. The tests call bridge methods directly with DWebView.call, then check the title
 * bar, the stack of web views and the PayListener results gathered in results. Most pay views live
 * in the dialog of the "PayDialogFragment" fragment, which is why view() searches there when the
 * activity itself has no match.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.ui.browser.BrowserActivity;
import com.tellerel.sdk2.ui.usercenter.pay.KyzhPayActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.weight.TitleView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.DWebView;

public class PayAndBrowserTest extends SdkTestBase {
    private final List<String> results = new ArrayList<>();
    private final PayListener listener = new PayListener() {
        @Override
        public void success(String order) {
            results.add("success " + order);
        }

        @Override
        public void error(String msg) {
            results.add("error " + msg);
        }
    };

    @Test
    public void payPageOpensWithOrderSignDeviceAndGoods() throws Exception {
        Activity game = initGame();
        String uid = loginAs(game, "payer");
        String page = server.baseUrl() + "/pay.html?uid=" + uid + "&appid=1001&cporderid=";
        String device = "&imei=" + NetCon.getUPID(game) + "&paycanal=android&sdk=2.0";
        KyzhLib.startPay(game, "o1", "s1", "6", "c1", "e1", "g1", "钻石", listener);
        // The sign is the MD5 of uid, app id, server id and amount, for example uid + "1001" +
        // "s1" + "6". Goods parameters are added only by the overload that takes them.
        assertEquals(page + "o1&serverid=s1&charid=c1&extinfo=e1&amount=6&sign=" + md5(uid + "1001s16") + device
                + "&goods_id=g1&goods_name=钻石", shadowOf(web(openPay(game))).getLastLoadedUrl());
        // Empty server, character and extra values are left out of the URL and out of the sign, so
        // the sign covers only uid + "1001" + "3".
        KyzhLib.startPay(game, "o2", "", "3", "", "", listener);
        assertEquals(page + "o2&amount=3&sign=" + md5(uid + "10013") + device, shadowOf(web(openPay(game))).getLastLoadedUrl());
    }

    @Test
    public void payRefusesEmptyGoodsAndLoggedOut() {
        Activity game = initGame();
        // The empty-goods check is made before the login check: this caller is not logged in yet
        // still gets the goods error first.
        KyzhLib.startPay(game, "o1", "s1", "6", "c1", "e1", "", "钻石", listener);
        KyzhLib.startPay(game, "o1", "s1", "6", "c1", "e1", "g1", "钻石", listener);
        KyzhLib.startPay(game, "o1", "s1", "6", "c1", "e1", listener);
        assertEquals(List.of("error goodsId与goodsName字段不能为空", "error 您暂未登录,请先登录", "error 您暂未登录,请先登录"), results);
        // None of the refused calls starts an activity.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payPageCallsReachTheDialogAndSuccessIsReported() {
        Activity game = initGame();
        loginAs(game, "payer");
        KyzhLib.startPay(game, "o1", "s1", "6", "c1", "e1", "g1", "钻石", listener);
        FragmentActivity pay = openPay(game);
        DWebView first = web(pay);
        first.call("setRightButton", "{\"text\":\"帮助\",\"callbackName\":\"onHelp\"}");
        // openWebView puts a new DWebView on top at index 0 and loads the given URL in it.
        first.call("openWebView", "{\"url\":\"" + server.baseUrl() + "/yonghu.html\"}");
        DWebView second = web(pay);
        assertTrue(second != first);
        assertEquals(server.baseUrl() + "/yonghu.html", shadowOf(second).getLastLoadedUrl());
        second.call("setTitle", "{\"title\":\"选择支付方式\"}");
        assertEquals("选择支付方式", ((TextView) view(pay, "tv_title")).getText().toString());
        // The right button keeps its callback name, and a click evaluates that name as a
        // JavaScript call on the top web view.
        second.call("setRightButton", "{\"text\":\"记录\",\"textSize\":14,\"textColor\":\"#ff0000\",\"callbackName\":\"onRecord\"}");
        TextView right = (TextView) view(pay, "tv_bar_right");
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("记录", right.getText().toString());
        right.performClick();
        assertEquals("onRecord()", shadowOf(second).getLastEvaluatedJavascript());
        // Back removes the top web view, and the button returns to the first page's text and
        // callback.
        view(pay, "iv_back").performClick();
        assertEquals(first, web(pay));
        assertEquals("帮助", right.getText().toString());
        right.performClick();
        assertEquals("onHelp()", shadowOf(first).getLastEvaluatedJavascript());
        // paySuccess alone reports nothing. The success with its order arrives only after
        // blank_view closes the pay dialog, which also finishes the activity.
        first.call("paySuccess", "{\"order\":\"K100\"}");
        assertEquals(List.of(), results);
        view(pay, "blank_view").performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of("success K100"), results);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void closingWithoutPaySuccessIsAnError() {
        Activity game = initGame();
        loginAs(game, "payer");
        KyzhLib.startPay(game, "o1", "s1", "6", "c1", "e1", "g1", "钻石", listener);
        FragmentActivity pay = openPay(game);
        // Closing the dialog without a paySuccess reports "支付失败".
        view(pay, "iv_back").performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of("error 支付失败"), results);
    }

    @Test
    public void browserShowsPageServesDevicesAndHandsAppLinksOver() throws Exception {
        Activity game = initGame();
        loginAs(game, "reader");
        BrowserActivity.start(game, "资讯公告", server.baseUrl() + "/news.html");
        Intent intent = shadowOf(game).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        TitleView title = (TitleView) view(browser, "titleView");
        // The title view holds the back control at child 0 and the title text at child 1.
        assertEquals("资讯公告", ((TextView) title.getChildAt(1)).getText().toString());
        DWebView webView = (DWebView) view(browser, "webview");
        assertEquals(server.baseUrl() + "/news.html", shadowOf(webView).getLastLoadedUrl());
        // The getDevices bridge method returns JSON with the device id from NetCon.getUPID and the
        // logged-in account name.
        JSONObject devices = new JSONObject(webView.call("getDevices", null));
        assertEquals(NetCon.getUPID(game), devices.getString("imei"));
        assertEquals("reader", devices.getString("account_id"));
        // Every method of this proxy returns the same Uri, so the request's getUrl gives the
        // weixin link.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse("weixin://wap/pay?x=1"));
        // A non-web scheme is handed to the system as an ACTION_VIEW intent, and the client
        // returns true so the web view does not load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        Intent app = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://wap/pay?x=1", app.getDataString());
        // The handler is called with a null error; afterwards the web view's mixed content mode is
        // MIXED_CONTENT_NEVER_ALLOW.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler(), null);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        title.getChildAt(0).performClick();
        assertTrue(browser.isFinishing());
    }

    private static FragmentActivity openPay(Activity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(KyzhPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KyzhPayActivity.class, intent).setup().get();
    }

    private static View view(Activity activity, String id) {
        View v = activity.findViewById(CPResourceUtil.getId(id));
        // This falls back to the dialog of the "PayDialogFragment" fragment, where the pay page's
        // bar and container live.
        return v != null ? v : ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("PayDialogFragment")).getDialog().findViewById(CPResourceUtil.getId(id));
    }

    private static DWebView web(FragmentActivity pay) {
        // Index 0 always holds the newest web view: after openWebView it is the second one, and
        // after back it is the first again.
        return (DWebView) ((ViewGroup) view(pay, "group_container")).getChildAt(0);
    }

    private static String md5(String s) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x adds back leading
        // zeros, so the lowercase hex is always 32 characters long.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
