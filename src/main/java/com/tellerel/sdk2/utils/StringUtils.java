/*
 * Returns true for null or a zero-length string; whitespace alone is not empty.
 */
package com.tellerel.sdk2.utils;

import android.text.TextUtils;

public class StringUtils {
    public static boolean stringIsEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
