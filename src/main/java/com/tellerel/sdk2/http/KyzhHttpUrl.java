/*
 * Builds every endpoint address by appending a ct group and an ac action to KyzhSpDatas.BASEURL;
 * with BASEURL x, for example, login becomes x?ct=user&ac=login. The fields are copies made at
 * init time, so init must run after BASEURL is set and again whenever it changes; before that,
 * every field is null. yonghu and yinsi are not built here and start out empty.
 */
package com.tellerel.sdk2.http;

import com.tellerel.sdk2.base.KyzhSpDatas;

/**
 * 服务器地址: BASEURL + "?ct=<分组>&ac=<动作>", 在 KyzhBaseUrl 设置 BASEURL 时生成;
 * yonghu / yinsi 由 KyzhBaseUrl.getUrl 从服务器配置读取
 */
public class KyzhHttpUrl {
    public static String yonghu = "", yinsi = "";
    public static String sendSms, country_num, settings, version, guestid, login, applogin, guest, changepwd,
            userinfo, ball, quicklogin, heartbeat, role, verify, bindphone, unbindphone, emailcode, bindemail,
            unbindemail, notice, newsurl, menu, news, newsdetail, service, gift, giftcode, coupon, getcoupon,
            payhistory;

    /**
     * Called from KyzhBaseUrl.setBaseUrl right after BASEURL is assigned.
     */
    public static void init() {
        sendSms = url("sms", "send");
        country_num = url("sms", "country_num");
        settings = url("init", "settings");
        version = url("init", "version");
        guestid = url("init", "guestid");
        login = url("user", "login");
        applogin = url("user", "applogin");
        guest = url("user", "guest");
        changepwd = url("user", "changepwd");
        userinfo = url("user", "info");
        ball = url("user", "ball");
        quicklogin = url("user", "quicklogin");
        heartbeat = url("user", "heartbeat");
        role = url("user", "role");
        verify = url("user", "verify");
        bindphone = url("user", "bindphone");
        unbindphone = url("user", "unbindphone");
        emailcode = url("user", "emailcode");
        bindemail = url("user", "bindemail");
        unbindemail = url("user", "unbindemail");
        notice = url("ball", "notice");
        newsurl = url("ball", "newsurl");
        menu = url("ball", "menu");
        news = url("ball", "news");
        newsdetail = url("ball", "newsdetail");
        service = url("ball", "service");
        gift = url("ball", "gift");
        giftcode = url("ball", "giftcode");
        coupon = url("ball", "coupon");
        getcoupon = url("ball", "getcoupon");
        payhistory = url("ball", "payhistory");
    }

    /**
     * No encoding is applied; ct and ac are always fixed literals from init.
     */
    private static String url(String ct, String ac) {
        return KyzhSpDatas.BASEURL + "?ct=" + ct + "&ac=" + ac;
    }
}
