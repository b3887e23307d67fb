/*
 * Base class for SDK screens: on create, each one adds itself once to the shared KyzhSdk.activitys
 * list, which other SDK code reads.
 */
package com.tellerel.sdk2.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tellerel.sdk2.init.KyzhSdk;

/**
 * SDK 页面基类: 登记到 KyzhSdk.activitys, 悬浮球不在 SDK 页面上显示; 销毁时由 KyzhSdk 移除
 */
public class KyzhBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!KyzhSdk.activitys.contains(this)) {
            KyzhSdk.activitys.add(this);
        }
    }
}
