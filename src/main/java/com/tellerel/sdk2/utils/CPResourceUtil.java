/*
 * Maps resource names to ids at runtime by asking the SDK's stored context for identifiers in its
 * own package. Each public method fixes the resource type.
 */
package com.tellerel.sdk2.utils;

import com.tellerel.sdk2.init.KyzhSdk;

public class CPResourceUtil {
    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }

    public static int getStyleId(String name) {
        return getResId(name, "style");
    }

    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    public static int getColorId(String name) {
        return getResId(name, "color");
    }

    /**
     * KyzhSdk.Kyzhcontext must be set before any lookup. An unknown name yields 0, not an
     * exception.
     */
    private static int getResId(String name, String type) {
        return KyzhSdk.Kyzhcontext.getResources().getIdentifier(name, type, KyzhSdk.Kyzhcontext.getPackageName());
    }
}
