/*
 * Application-level setup that must run before KyzhLib.init. It marks the SDK as app-initialized,
 * keeps the Application for toasts and device ids, and resolves the author and channel. It then
 * registers lifecycle callbacks for the whole app, which open the floating ball window whenever an
 * activity resumes while a token exists and close it when that activity pauses. Two static
 * activity lists take part: finishActivitys records every created activity, and any activity in
 * activitys is exempt from the float window handling.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.permission.PermissionController;
import com.tellerel.sdk2.ui.usercenter.ball.KyzhBallActivity;
import com.tellerel.sdk2.utils.LogUtil;
import com.tellerel.sdk2.utils.ManifestUtil;
import com.tellerel.sdk2.utils.walle.WalleChannelReader;

import java.util.ArrayList;

public class KyzhSdk {

    /**
     * Activities listed here skip the float window opening on resume and closing on pause. Entries
     * are removed when the activity is destroyed.
     */
    public static ArrayList<Activity> activitys = new ArrayList<Activity>();
    /**
     * Records every created activity once and drops it on destroy, so it holds only live
     * activities.
     */
    public static ArrayList<Activity> finishActivitys = new ArrayList<Activity>();
    public static Application Kyzhcontext;

    private static final String TAG = "KyzhSdk";

    /**
     * 初始化
     */
    public static void init(Application initContext) {
        PermissionController.get().hook();
        // hasPermission requires this flag, so KyzhLib calls made before this method only toast an
        // error.
        KyzhSpDatas.HASAPPINIT = true;
        Kyzhcontext = initContext;
        // 渠道包信息优先，缺失时回退到清单配置
        if (WalleChannelReader.getChannelInfoMap(initContext) != null) {
            String author = WalleChannelReader.get(initContext, "author");
            String channel = WalleChannelReader.get(initContext, "coid");
            // Each key falls back on its own. An empty author with a present coid takes the author
            // from the manifest and the channel from the package.
            if (TextUtils.isEmpty(author)) {
                KyzhSpDatas.AUTHOR = ManifestUtil.getAuthor(Kyzhcontext);
            } else {
                KyzhSpDatas.AUTHOR = author;
            }
            if (TextUtils.isEmpty(channel)) {
                KyzhSpDatas.CHANNEL_ID = ManifestUtil.getChannel(Kyzhcontext);
            } else {
                KyzhSpDatas.CHANNEL_ID = channel;
            }
        } else {
            KyzhSpDatas.AUTHOR = ManifestUtil.getAuthor(Kyzhcontext);
            KyzhSpDatas.CHANNEL_ID = ManifestUtil.getChannel(Kyzhcontext);
        }
        LogUtil.e(TAG, "AUTHOR:" + KyzhSpDatas.AUTHOR + "channel" + KyzhSpDatas.CHANNEL_ID);
        initContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtil.e(TAG, "弹窗测试:onActivityCreated" + activity.getLocalClassName());
                if (!finishActivitys.contains(activity)) {
                    finishActivitys.add(activity);
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.e(TAG, "弹窗测试:onActivityStarted" + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!activitys.contains(activity)) {

                    // The float window is shown only while a token exists. Logging out clears the
                    // token, so later resumes skip this block.
                    if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                        LogUtil.e(TAG, "弹窗测试:onActivityResumed2");
                        // Visibility is restored and the manager refreshed before reopening. The
                        // click listener is rebound so the ball opens KyzhBallActivity from the
                        // activity now in front.
                        FloatView.getInstance(activity).setVisibility(View.VISIBLE);
                        if (FloatUtils.mFloatManager != null) {
                            FloatUtils.mFloatManager.notifyFloat();
                        }
                        FloatUtils.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.startActivity(new Intent(activity, KyzhBallActivity.class));
                            }
                        });
                        FloatUtils.openFloatWindow(activity);
                        LogUtil.e(TAG, "弹窗测试:onActivityResumed3");
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.e(TAG, "弹窗测试:onActivityPaused" + activity.getLocalClassName());
                // Closing on every pause pairs with the reopen on resume, so the window follows
                // the foreground activity.
                if (!activitys.contains(activity)) {
                    FloatUtils.closeFloatWindow();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.e(TAG, "弹窗测试:onActivityStopped" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy keeps the static lists from holding finished activities.
                activitys.remove(activity);
                finishActivitys.remove(activity);
            }
        });


    }


}
