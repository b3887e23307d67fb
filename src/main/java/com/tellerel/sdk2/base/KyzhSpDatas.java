/*
 * Holds SDK-wide state as mutable static fields with no locking: flags, app keys, the logged-in
 * session and server addresses. LoginRequest fills the session fields, KyzhBaseUrl fills BASEURL,
 * PAY_URL and showGuoji, and KyzhHttpUrl builds every endpoint from BASEURL.
 */
package com.tellerel.sdk2.base;

import com.tellerel.sdk2.utils.ConstantUtils;

/**
 * SDK 会话数据: 初始化、登录和服务器配置写入, 各页面读取
 */
public class KyzhSpDatas {
    public static boolean HASAPPINIT = false;
    public static boolean HASINIT = false;
    public static boolean CANLOG = true;

    public static String AUTHOR = "";
    public static String CHANNEL_ID = "";
    public static String APP_ID = "";
    public static String LOGIN_KEY = "";
    public static String PAY_KEY = "";

    /**
     * LoginRequest.login sets TOKEN and PRE_TOKEN to the same login token; only PRE_TOKEN is also
     * persisted through SPUtils.
     */
    public static String TOKEN = "";
    public static String PRE_TOKEN = "";
    public static String UID = "";
    public static String USERNAME = "";
    public static String APP_UID = "";
    public static boolean IDCARD_VERIFY = false;
    public static boolean showVerify = false;
    public static String GUEST_USERNAME = "";
    public static String GUEST_PASSWORD = "";

    public static String BASEURL = "";
    public static String PAY_URL = "";
    public static String NEWS_URL = "";
    public static boolean showGuoji = false;

    public static String PACKAGE_NAME = ConstantUtils.appPackageName;
}
