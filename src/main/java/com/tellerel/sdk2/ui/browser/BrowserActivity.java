/*
 * Shows a web page in a WebView under a title bar, opened through start with the title and URL
 * passed as intent extras. onCreate sets up the view, attaches jsApi and installs two clients. The
 * chrome client turns JavaScript alerts into logoff calls. The view client hands payment, mail and
 * phone schemes to other apps and loads every other navigation itself with a Referer header.
 * logoff clears the saved login state, then either ends the process or reports to
 * KyzhLib.logofflistener, and onDestroy tears the view down before detaching jsApi.
 */
package com.tellerel.sdk2.ui.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.bridge.JsApi;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.weight.TitleView;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class BrowserActivity extends KyzhBaseActivity {
    private JsApi jsApi = new JsApi();
    private DWebView webView;
    /**
     * Starts as the intent URL and is overwritten with each request URL on API 21 and above, so
     * below that the scheme check reads whatever value is stored here.
     */
    private String url;

    public static void start(Context context, String title, String url) {
        // The extra keys title and url must match the getStringExtra calls in onCreate.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_browser"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        titleView.setText(title);
        titleView.setBgColor(Color.WHITE);
        titleView.setBackBtnRes(CPResourceUtil.getDrawableId("ic_back"));
        titleView.setTextColor(Color.parseColor("#252525"));
        webView = findViewById(CPResourceUtil.getId("webview"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Attached before loadUrl so the bridge is registered before the first page runs.
        jsApi.attach(webView);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (message == null) {
                    result.cancel();
                    return true;
                }
                if (TextUtils.equals(message,"注销成功")) {
                    logoff(null);
                } else {
                    logoff(message);
                }
                result.cancel();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                }
                try {
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("alipay://")
                            || url.startsWith("mailto://") //邮件
                            || url.startsWith("tel://") //电话
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", KyzhSpDatas.BASEURL);
                view.loadUrl(url,extraHeaders);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is removed from its parent and stopped before destroy; jsApi is detached
            // only after destroy has been attempted.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            jsApi.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no earlier page
        // exists.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }
    /**
     * An empty or null msg means success. With no listener, a message is only toasted; on success
     * the tokens are cleared in memory and in SPUtils (TOKEN only in memory), the float window
     * closes, every activity in the task finishes and the process exits. With a listener, success
     * clears the same state, calls success() and finishes each activity in KyzhSdk.activitys,
     * while a message goes to error().
     */
    private void logoff(String msg) {
        if (KyzhLib.logofflistener == null) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showL(this,msg);
            } else {
                KyzhSpDatas.TOKEN = "";
                KyzhSpDatas.UID = "";
                KyzhSpDatas.PRE_TOKEN = "";
                SPUtils spUtils = new SPUtils(this);
                spUtils.putString(SPUtils.KYZH_PRE_TOKEN, "");
                spUtils.putString(SPUtils.KYZH_UID, "");

                FloatUtils.closeFloatWindow();
                finishAffinity();
                System.exit(0);
            }
        } else {
            if (TextUtils.isEmpty(msg)) {
                KyzhSpDatas.TOKEN = "";
                KyzhSpDatas.UID = "";
                KyzhSpDatas.PRE_TOKEN = "";
                SPUtils spUtils = new SPUtils(this);
                spUtils.putString(SPUtils.KYZH_PRE_TOKEN, "");
                spUtils.putString(SPUtils.KYZH_UID, "");
                FloatUtils.closeFloatWindow();
                KyzhLib.logofflistener.success();
                for (int i = 0; i < KyzhSdk.activitys.size(); i++) {
                    KyzhSdk.activitys.get(i).finish();
                }
            } else {
                KyzhLib.logofflistener.error(msg);
            }
        }
    }
}
