/*
 * Bridges a pay page in a DWebView to PayDialogChangeCallback. Each JavaScript-callable method
 * reads its fields from the JSONObject argument, then posts the matching callback to the
 * activity's UI thread, because WebView interface calls arrive on a background thread. Instances
 * are made only through addJavascriptObject, which registers a new one under the empty namespace.
 */
package com.tellerel.sdk2.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.tellerel.sdk2.callback.PayDialogChangeCallback;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/** The pay page's calls, e.g. window._dsbridge.call("setTitle", '{"title":"…"}'), handed to the pay dialog on the UI thread. */
public class PayJsApi {
    private final PayDialogChangeCallback callback;
    private final Activity activity;

    private PayJsApi(PayDialogChangeCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public static void addJavascriptObject(DWebView webView, PayDialogChangeCallback callback, Activity activity) {
        webView.addJavascriptObject(new PayJsApi(callback, activity), "");
    }

    @JavascriptInterface
    public void openWebView(Object args) {
        // optString gives an empty string when url is missing, so the callback then gets an empty
        // url rather than null.
        String url = ((JSONObject) args).optString("url");
        activity.runOnUiThread(() -> callback.onOpenWebView(url));
    }

    @JavascriptInterface
    public void closeWebView() {
        activity.runOnUiThread(callback::onCloseWebView);
    }

    @JavascriptInterface
    public void setTitle(Object args) {
        String title = ((JSONObject) args).optString("title");
        activity.runOnUiThread(() -> callback.onTitleChange(title));
    }

    /** args: text, textSize (sp, 0 = keep), textColor ("#RRGGBB", "" = keep), callbackName (page function). */
    @JavascriptInterface
    public void setRightButton(Object args) {
        JSONObject json = (JSONObject) args;
        String color = json.optString("textColor");
        // A missing or empty textColor yields 0, which means keep the current color. Any other
        // value must be a color string that Color.parseColor accepts, such as #FF0000, or it
        // throws before anything is posted.
        int textColor = color.isEmpty() ? 0 : Color.parseColor(color);
        // textSize defaults to 0 (keep) when absent; the text and callbackName fields are read
        // inside the lambda, on the UI thread, from the captured JSONObject.
        activity.runOnUiThread(() -> callback.onRightButtonChange(json.optString("text"),
                (float) json.optDouble("textSize", 0), textColor, json.optString("callbackName")));
    }

    @JavascriptInterface
    public void paySuccess(Object args) {
        String order = ((JSONObject) args).optString("order");
        activity.runOnUiThread(() -> callback.onPaySuccess(order));
    }
}
