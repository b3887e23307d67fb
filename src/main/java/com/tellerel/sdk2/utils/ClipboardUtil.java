/*
 * Keeps one shared instance that copies plain text to the system clipboard.
 */
package com.tellerel.sdk2.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    private static final ClipboardUtil instance = new ClipboardUtil();

    public static ClipboardUtil get() {
        return instance;
    }

    public void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces any earlier clip. The kyzh label only describes the clip; the text is what gets
        // pasted.
        cm.setPrimaryClip(ClipData.newPlainText("kyzh", text));
    }
}
