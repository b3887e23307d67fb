/*
 * Holds the package name of the companion box app used for quick login.
 */
package com.tellerel.sdk2.utils;

public class ConstantUtils {
    /**
     * 游戏盒子 App 的包名, 其 com.tellerel.core.activities.AuthActivity 提供快捷登录
     */
    public static final String appPackageName = "com.tellerel.core";
}
