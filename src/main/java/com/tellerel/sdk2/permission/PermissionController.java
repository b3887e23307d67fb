/*
 * Holds one eagerly built instance. Its hook() queues a single main-thread task that compares the
 * app's requested permissions with NEEDED and logs each one that is absent.
 */
package com.tellerel.sdk2.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 权限检查: hook() 在 KyzhSdk.init 开头调用, 于主线程下一轮 (init 已保存 Kyzhcontext 之后) 检查
 * 游戏清单是否声明了 SDK 需要的权限 (INTERNET, ACCESS_NETWORK_STATE), 缺失的用 LogUtil 记录。
 * 不修改任何系统内部对象, 不影响页面启动。
 */
public class PermissionController {
    private static final String[] NEEDED = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
    private static final PermissionController instance = new PermissionController();

    public static PermissionController get() {
        return instance;
    }

    public void hook() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] declared = KyzhSdk.Kyzhcontext.getPackageManager().getPackageInfo(
                            KyzhSdk.Kyzhcontext.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                    // requestedPermissions is null when the manifest requests nothing. The empty
                    // list then makes both NEEDED entries log as missing.
                    List<String> list = declared == null ? Arrays.<String>asList() : Arrays.asList(declared);
                    for (String p : NEEDED) {
                        if (!list.contains(p)) {
                            LogUtil.e("PermissionController", "清单缺少权限: " + p);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.e("PermissionController", e.toString());
                }
            }
        });
    }
}
