/*
 * Logs in through a separate game-box app. loginByApp launches that app's AuthActivity for a
 * result. getLoginByAppUid, called from the host's onActivityResult, turns the returned uid into
 * an SDK session through LoginRequest.appLogin. Request code 941 links the two calls, and the box
 * must reply with result code 100 and a "uid" extra.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.request.LoginRequest;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.FinishActivityListener;

public class KyzhLoginUtils {

    public static void loginByApp(Activity context) {
        //判断盒子是否存在
        Intent intent = new Intent();
        intent.setClassName(KyzhSpDatas.PACKAGE_NAME, "com.tellerel.core.activities.AuthActivity");
        // A null resolveActivity result means no matching AuthActivity is installed under
        // KyzhSpDatas.PACKAGE_NAME. In that case an error dialog with code 0x000002 is shown
        // instead of launching.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            DialogUtils.showExceptionDialog(context, "请安装游戏盒子App或者将App更新到最新版", "0x000002",
                    null);
        } else {
            context.startActivityForResult(intent, 941);
        }
    }

    public static void getLoginByAppUid(Activity activity, int requestCode, int resultCode, Intent data,
                                        AccountListener listener) {
        // Any other request or result code is ignored, with no callback and the activity left
        // open.
        if (requestCode == 941 && resultCode == 100) {
            //请求我们的登录页
            KyzhSpDatas.APP_UID = data.getStringExtra("uid");
            LoginRequest.appLogin(activity, KyzhSpDatas.APP_UID, (login -> {
                // After a successful call, a missing token still counts as failure. An unverified
                // account goes to the activity's own verify fragment if the activity implements
                // FinishActivityListener, otherwise to DialogUtils.showVerify. The activity is not
                // finished on either of those paths.
                if (login) {

                    if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                        if (!KyzhSpDatas.IDCARD_VERIFY) {
                            if (activity instanceof FinishActivityListener){
                                ((FinishActivityListener) activity).showVerifyFragment(KyzhSpDatas.TOKEN,KyzhSpDatas.UID);
                            }else {
                                DialogUtils.showVerify(activity);
                            }

                        } else {
                            listener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                            activity.finish();
                        }
                    } else {
                        listener.error("登录失败");
                        activity.finish();
                    }
                } else {
                    listener.error("登录失败");
                    activity.finish();
                }
            }));
        }
    }
}
