/*
 * Hosts the payment web pages in a full-screen dialog that slides up from the bottom or shows as a
 * left side panel. Pages live in a stack of DWebView instances: onOpenWebView pushes and shows a
 * new one, onCloseWebView pops back to the previous one or dismisses at the root, and only the top
 * view is attached to the container. The bridge added in configWebView drives the title, right
 * button and payment result through the callback methods, with button settings saved per web view.
 * Dismissal destroys every web view and reports the result to the pay listener from KyzhLib.
 */
package com.tellerel.sdk2.ui.usercenter.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellerel.sdk2.beans.PayButtonInfo;
import com.tellerel.sdk2.bridge.PayJsApi;
import com.tellerel.sdk2.callback.PayDialogChangeCallback;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.StringUtils;

import java.util.HashMap;
import java.util.Stack;

import wendu.dsbridge.DWebView;

public class PayDialogFragment extends DialogFragment implements PayDialogChangeCallback {

    public static final String ARG_IS_SLIDE_FROM_BOTTOM = "isSlideFromBottom";
    public static final String LAYOUT_RESOURCE_ID = "layoutResID";
    public static final String TARGET_URL = "targetUrl";

    static {
        // WebView contents debugging is a process-wide setting, so this turns it off for every
        // WebView once the class loads.
        DWebView.setWebContentsDebuggingEnabled(false);
    }

    private boolean isSlideFromBottom = true;

    private View view;
    private TextView title;
    private ImageView backButton;
    private TextView rightButton;
    private LinearLayout webViewContainer;

    private String url;

    private final Stack<DWebView> webViewStack = new Stack<>();
    /**
     * Right-button settings keyed by web view, so going back restores the button the previous page
     * had set.
     */
    private final HashMap<DWebView, PayButtonInfo> buttons = new HashMap<>();
    private String order;
    private OnDialogDismissListener listener;
    /**
     * Volatile so that a write from onPaySuccess is visible to onDismiss if the two run on
     * different threads.
     */
    private volatile boolean isPaySuccess = false;

    public static PayDialogFragment newInstance(boolean isSlideFromBottom, int layoutResID, String targetUrl) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SLIDE_FROM_BOTTOM, isSlideFromBottom);
        args.putInt(LAYOUT_RESOURCE_ID, layoutResID);
        args.putString(TARGET_URL, targetUrl);
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getArguments().getInt(LAYOUT_RESOURCE_ID);
        url = getArguments().getString(TARGET_URL);
        isSlideFromBottom = getArguments().getBoolean(ARG_IS_SLIDE_FROM_BOTTOM);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The content view is inflated here, before onCreateDialog, because that method sets it as
        // the window content and looks up the bar views in it.
        view = inflater.inflate(layoutId, null, true);
        LinearLayout groupContainer = view.findViewById(CPResourceUtil.getId("group_pay_fragment"));
        ViewGroup.LayoutParams params = groupContainer.getLayoutParams();
        // Side-panel width: in landscape it equals the screen height, for example 1080 on a
        // 1920x1080 screen; otherwise it is 45 percent of the width, for example 486 on a screen
        // 1080 wide. The params object is changed in place, so no setLayoutParams call follows.
        if (!isSlideFromBottom) {
            if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
                params.width = getResources().getDisplayMetrics().heightPixels;
            } else {
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.45);
            }
        }

        // Takes effect only because it runs before the dialog is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.setContentView(view);

            int gravity = isSlideFromBottom ? Gravity.BOTTOM : Gravity.START;
            window.setGravity(gravity);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            int animation;

            if (isSlideFromBottom)
                animation = CPResourceUtil.getStyleId("kyzhPayDialogPortraitAnimation");
            else
                animation = CPResourceUtil.getStyleId("kyzhPayDialogLandscapeAnimation");

            window.setWindowAnimations(animation);
        }

        title = view.findViewById(CPResourceUtil.getId("tv_title"));
        title.setText("支付中心");
        backButton = view.findViewById(CPResourceUtil.getId("iv_back"));
        rightButton = view.findViewById(CPResourceUtil.getId("tv_bar_right"));
        webViewContainer = view.findViewById(CPResourceUtil.getId("group_container"));

        backButton.setOnClickListener(v -> onCloseWebView());

        View blankView = view.findViewById(CPResourceUtil.getId("blank_view"));
        // The blank area outside the panel closes the whole dialog, while the back button goes
        // back only one page.
        blankView.setOnClickListener(v -> dismiss());

        // The first page is opened here, so the stack already holds one view before any bridge
        // callback can run.
        onOpenWebView(url);

        return dialog;
    }

    @Override
    public void onOpenWebView(String url) {
        // Each new page starts without a right button until it sets one through
        // onRightButtonChange.
        rightButton.setVisibility(View.GONE);
        DWebView webView = new DWebView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Pushed before configWebView because that method may call onCloseWebView at once, which
        // must pop this same view.
        webViewStack.push(webView);
        configWebView(webView, url);
        webViewContainer.removeAllViewsInLayout();
        webViewContainer.addView(webView);
    }

    @Override
    public void onCloseWebView() {
        // The root page is never popped; with one view left, going back dismisses the dialog
        // instead.
        if (webViewStack.size() > 1) {
            webViewContainer.removeAllViewsInLayout();
            DWebView webViewClosed = webViewStack.pop();
            buttons.remove(webViewClosed);
            webViewClosed.destroy();

            DWebView webView = webViewStack.peek();
            webViewContainer.removeAllViewsInLayout();
            webViewContainer.addView(webView);

            // A page that never set a button has no map entry, so the button is cleared for it.
            if (buttons.containsKey(webView)) {
                PayButtonInfo info = buttons.get(webView);
                if (info != null) {
                    // Re-applying through onRightButtonChange also rewrites this view's map entry
                    // with the same values.
                    onRightButtonChange(info.getText(), info.getTextSize(), info.getTextColor(), info.getCallback());
                }
            } else {
                onRightButtonChange("", 0f, 0, null);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onTitleChange(String title) {
        if (StringUtils.stringIsEmpty(title)) {
            this.title.setVisibility(View.GONE);
        } else {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
    }

    @Override
    public void onRightButtonChange(String text, float textSize, int textColor, String callbackName) {
        PayButtonInfo info = new PayButtonInfo(text, textSize, textColor, callbackName);
        // Stack.peek throws EmptyStackException on an empty stack, so this must only run while a
        // web view is open. The entry is stored even for empty text, which records a hidden
        // button.
        buttons.put(webViewStack.peek(), info);

        if (StringUtils.stringIsEmpty(text)) {
            rightButton.setVisibility(View.GONE);
            if (rightButton.hasOnClickListeners()) {
                rightButton.setOnClickListener(null);
            }
        } else {
            rightButton.setText(text);
            // A size of 0 or a color of 0 leaves the button's current value unchanged.
            if (textSize != 0f) {
                rightButton.setTextSize(textSize);
            }
            if (textColor != 0) {
                rightButton.setTextColor(textColor);
            }

            rightButton.setOnClickListener(v -> {
                // Calls the named JavaScript handler on whichever page is on top at click time,
                // with no arguments and no result handler.
                if (!webViewStack.isEmpty() && !StringUtils.stringIsEmpty(callbackName)) {
                    webViewStack.peek().callHandler(callbackName, null, null);
                }
            });

            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPaySuccess(String order) {
        // Only records the result; it is delivered to the pay listener when the dialog is
        // dismissed.
        isPaySuccess = true;
        this.order = order;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(DWebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        PayJsApi.addJavascriptObject(webView, this, getActivity());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onTitleChange(title);
            }
        });
        // The starting URL gets the same app-scheme check as in-page navigation; if it goes to
        // another app, the view just pushed is closed, or the dialog is dismissed when that view
        // was the only one.
        boolean intercept = webViewClient.shouldOverrideUrlLoading(webView, url);
        if (intercept) onCloseWebView();
        else webView.loadUrl(url);
    }


    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // If starting the activity throws, for example when no app handles the scheme, the
                // catch returns false and the web view loads the URL itself.
                if (isUrlScheme(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

    };

    /**
     * Whether the URL has to be handed to a native app.
     */
    private boolean isUrlScheme(String url) {
        // Only these exact prefixes, including the two slashes, count as app schemes.
        return url.startsWith("weixin://")
                || url.startsWith("alipays://")
                || url.startsWith("mailto://")
                || url.startsWith("tel://")
                || url.startsWith("mqqwpa://");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host's listener runs first, then every web view in the stack is destroyed, and
        // finally the pay listener gets success with the saved order if onPaySuccess ran,
        // otherwise an error. Nothing is reported when no pay listener is registered.
        if (listener != null) {
            listener.onDismiss();
        }
        for (DWebView web : webViewStack) {
            if (web != null) web.destroy();
        }
        if (KyzhLib.getPayListener() == null) return;
        if (isPaySuccess)
            KyzhLib.getPayListener().success(order);
        else
            KyzhLib.getPayListener().error("支付失败");
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        this.listener = listener;
    }

    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
