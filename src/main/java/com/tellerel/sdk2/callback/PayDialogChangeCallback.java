/*
 * Receiver of the pay page's calls; PayJsApi invokes every method on the UI thread.
 */
package com.tellerel.sdk2.callback;

public interface PayDialogChangeCallback {
    void onOpenWebView(String url);

    void onCloseWebView();

    void onTitleChange(String title);

    void onRightButtonChange(String text, float textSize, int textColor, String callbackName);

    void onPaySuccess(String order);
}
