/*
 * Exposes getDevices to a DWebView page under the empty namespace. attach registers this object
 * and must come before detach, which unregisters it and drops the view.
 */
package com.tellerel.sdk2.bridge;

import android.webkit.JavascriptInterface;

import com.tellerel.sdk2.utils.JsRespondUtils;

import wendu.dsbridge.DWebView;

/** BrowserActivity's native object: the page calls window._dsbridge.call("getDevices", null). */
public class JsApi {
    private DWebView webView;

    public void attach(DWebView webView) {
        this.webView = webView;
        webView.addJavascriptObject(this, "");
    }

    public void detach() {
        webView.removeJavascriptObject("");
        webView = null;
    }

    @JavascriptInterface
    public String getDevices() {
        return JsRespondUtils.getDevices().toString();
    }
}
