/*
 * Runs the login flow in one container, swapping fragments according to saved login state.
 * onCreate restores PRE_TOKEN and UID from SPUtils when both are empty in memory; if both are then
 * present it fetches user info and shows PreLoginFragment, otherwise quick login when the package
 * ConstantUtils.appPackageName is installed, else OtherLoginFragment. Fragments steer the flow
 * back through the FinishActivityListener callbacks, and replies from another app arrive in
 * onActivityResult. isVerifying blocks the back key from showVerifyFragment until finishActivity.
 */
package com.tellerel.sdk2.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.BallListener;
import com.tellerel.sdk2.listener.FinishActivityListener;
import com.tellerel.sdk2.manager.HeartBeatManager;
import com.tellerel.sdk2.ui.login.fragment.AntiAddictionFragment;
import com.tellerel.sdk2.ui.login.fragment.EditUserPwdFragment;
import com.tellerel.sdk2.ui.login.fragment.OtherLoginFragment;
import com.tellerel.sdk2.ui.login.fragment.PreLoginFragment;
import com.tellerel.sdk2.ui.login.fragment.QuickLoginFragment;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ConstantUtils;
import com.tellerel.sdk2.utils.KyzhLoginUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.walle.payload_reader.CommonUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class KyzhLoginActivity extends KyzhBaseActivity implements FinishActivityListener {
    /**
     * One instance is reused, so every switch to the other-login screen replaces the container
     * with this same fragment.
     */
    OtherLoginFragment otherLoginFragment = new OtherLoginFragment();
    private PreLoginFragment preLoginFragment;
    private final AtomicBoolean isVerifying = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("why_activity_main_login"));
        boolean isBoxAppInstalled = CommonUtil.isApkInstalled(this, ConstantUtils.appPackageName);
        SPUtils spUtils = new SPUtils(this);
        // Preferences are read only when both values are empty, so values already in memory take
        // precedence.
        if (TextUtils.isEmpty(KyzhSpDatas.PRE_TOKEN) && TextUtils.isEmpty(KyzhSpDatas.UID)) {
            KyzhSpDatas.PRE_TOKEN = spUtils.getString(SPUtils.KYZH_PRE_TOKEN, "");
            KyzhSpDatas.UID = spUtils.getString(SPUtils.KYZH_UID, "");
        }
        if (!TextUtils.isEmpty(KyzhSpDatas.PRE_TOKEN) && !TextUtils.isEmpty(KyzhSpDatas.UID)) {
            UserRequest.getUserInfo(this, new BallListener() {
                @Override
                public void ball(BallInfo ballInfo, Boolean isUser) {
                    // isUser false means the saved account was not accepted: the saved token is
                    // cleared and the other-login screen is shown.
                    if (isUser) {
                        // On true, PRE_TOKEN becomes TOKEN, the verify flags follow idcard_verify
                        // equal to "1", success is reported and the activity closes; on false the
                        // other-login screen is shown instead.
                        preLoginFragment = PreLoginFragment.newInstance(ballInfo, login -> {
                            if (login) {
                                KyzhSpDatas.showVerify = TextUtils.equals(ballInfo.user.idcard_verify, "1");
                                KyzhSpDatas.IDCARD_VERIFY = KyzhSpDatas.showVerify;
                                KyzhSpDatas.TOKEN = KyzhSpDatas.PRE_TOKEN;
                                // PRE_TOKEN was checked non-empty before the request, so this
                                // branch runs unless it was cleared meanwhile; only this path
                                // starts the heartbeat.
                                if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)){
                                    if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                        clearSaveToken();
                                        initOtherLoginFragment();
                                    } else {
                                        KyzhSpDatas.USERNAME = ballInfo.user.user_name;
                                        KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                        HeartBeatManager.getInstance().startHead(0);
                                        finish();
                                    }
                                }else if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                    clearSaveToken();
                                    initOtherLoginFragment();
                                } else {
                                    KyzhSpDatas.USERNAME = ballInfo.user.user_name;
                                    KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                    finish();
                                }
                            }else {
                                initOtherLoginFragment();
                            }
                        });
                        baseReplaceFragment(preLoginFragment);
                    } else {
                        clearSaveToken();
                        initOtherLoginFragment();
                    }
                }

                @Override
                public void ball(BallInfo ballInfo) {

                }
            });
        } else if (isBoxAppInstalled) {
            initQuickLoginFragment();
        } else {
            initOtherLoginFragment();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to KyzhLoginUtils, which invokes this listener; success reports
        // the quick login, starts the heartbeat, toasts and forwards token and uid, without
        // finishing this activity.
        KyzhLoginUtils.getLoginByAppUid(this, requestCode, resultCode, data, new AccountListener() {

            @Override
            public void success(String token, String uid) {
                UserRequest.quickLoginReport();
                HeartBeatManager.getInstance().startHead(0);
                ToastUtils.showCustomToast(KyzhLoginActivity.this,"登录成功");
                KyzhLib.accountListener.success(token, uid);
            }

            @Override
            public void error(String msg) {
                ToastUtils.showCustomToast(KyzhLoginActivity.this,msg);
                KyzhLib.accountListener.error(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isVerifying.get()) {
            return;
        }
        super.onBackPressed();
        KyzhLib.accountListener.error("登录失败");
    }

    @Override
    public void finishActivity() {
        // Clears the flag that showVerifyFragment set, then closes.
        isVerifying.set(false);
        finish();
    }

    @Override
    public void showOtherLoginFragment() {
        initOtherLoginFragment();
    }

    @Override
    public void showQuickLoginFragment() {
        initQuickLoginFragment();
    }

    @Override
    public void showForgetPwdFragment() {
        initEditPwdFragment();
    }

    @Override
    public void showVerifyFragment(String token, String uid) {
        // Set before the fragment swap so back is blocked as soon as the verify screen appears.
        isVerifying.set(true);
        initVerifyFragment(token, uid);
    }

    private void initQuickLoginFragment() {
        baseReplaceFragment(new QuickLoginFragment());
    }

    private void initOtherLoginFragment() {
        baseReplaceFragment(otherLoginFragment);
    }

    private void initEditPwdFragment() {
        baseReplaceFragment(new EditUserPwdFragment());
    }

    private void initVerifyFragment(String token, String uid) {
        Fragment fragment = new AntiAddictionFragment();
        // AntiAddictionFragment reads the token and uid under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        baseReplaceFragment(fragment);
    }

    /**
     * replace is committed without a back stack, so back always leaves the activity rather than
     * returning to an earlier fragment. commitAllowingStateLoss lets async callbacks swap
     * fragments even after state has been saved, at the cost of losing that swap if the activity
     * is recreated.
     */
    private void baseReplaceFragment(Fragment fragment) {
        FrameLayout frameLayout = findViewById(CPResourceUtil.getId("why_fl_container"));
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(frameLayout.getId(), fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Clears both saved preferences and the in-memory TOKEN and PRE_TOKEN, but leaves the
     * in-memory UID as it was.
     */
    private void clearSaveToken() {
        SPUtils spUtils = new SPUtils(KyzhLoginActivity.this);
        spUtils.putString(SPUtils.KYZH_PRE_TOKEN, "");
        spUtils.putString(SPUtils.KYZH_UID, "");
        KyzhSpDatas.TOKEN = "";
        KyzhSpDatas.PRE_TOKEN = "";
    }
}
