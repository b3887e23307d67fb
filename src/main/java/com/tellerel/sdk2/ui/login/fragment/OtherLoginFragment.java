/*
 * Account-and-password login screen that also offers guest login and links to the forgot-password
 * and quick-login fragments through the host FinishActivityListener. Both successful logins end in
 * afterLogin. afterLogin reads TOKEN, UID and IDCARD_VERIFY from KyzhSpDatas, then either routes
 * to the real-name fragment or reports success to the game, starts the heartbeat and closes the
 * host. The privacy dialog opens whenever the KYZH_FIRSTSHOW flag reads false.
 */
package com.tellerel.sdk2.ui.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.request.LoginRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.FinishActivityListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.manager.HeartBeatManager;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.LogUtil;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;

/**
 * 账号密码登录、游客登录、忘记密码、盒子登录; 首次打开显示隐私协议
 */
public class OtherLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_login_other"), container, false);
        EditText etAccount = view.findViewById(CPResourceUtil.getId("etAccount"));
        EditText etPassword = view.findViewById(CPResourceUtil.getId("etPassword"));
        Button btLogin = view.findViewById(CPResourceUtil.getId("btLogin"));
        TextView tvGuestLogin = view.findViewById(CPResourceUtil.getId("tvGuestLogin"));
        TextView tvForgetPwd = view.findViewById(CPResourceUtil.getId("tvForgetPwd"));
        TextView tvQuickLogin = view.findViewById(CPResourceUtil.getId("tvQuickLogin"));
        FinishActivityListener host = (FinishActivityListener) getActivity();

        btLogin.setOnClickListener(v -> {
            String user = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // Input is checked after trimming, so a password of only spaces counts as empty, and
            // the toast appears with no request sent.
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                ToastUtils.showL(getActivity(), "请输入账号和密码");
                return;
            }
            LoginRequest.accountLogin(getActivity(), user, password, login -> {
                // On false nothing happens here, and the form stays as it is for another try.
                if (login) {
                    afterLogin();
                }
            });
        });
        tvGuestLogin.setOnClickListener(v -> LoginRequest.guestLogin(getActivity(), new GuestLoginListener() {
            @Override
            public void success() {
                afterLogin();
            }

            @Override
            public void error(String msg) {
                // A guest login failure is only logged; this fragment shows the user no message.
                LogUtil.e("guestLogin", msg);
            }
        }));
        tvForgetPwd.setOnClickListener(v -> host.showForgetPwdFragment());
        tvQuickLogin.setOnClickListener(v -> host.showQuickLoginFragment());

        // The default of false means that when no flag has been stored, the dialog is shown. Its
        // callback does nothing, so the login flow does not wait on it.
        if (!new SPUtils(getActivity()).getBoolean(SPUtils.KYZH_FIRSTSHOW, false)) {
            DialogUtils.showPactDialog(getActivity(), () -> {
            });
        }
        return view;
    }

    private void afterLogin() {
        FinishActivityListener host = (FinishActivityListener) getActivity();
        // An unverified account passes TOKEN and UID on to the verify fragment, which reports the
        // login itself after verifying; the game is not told yet.
        if (!KyzhSpDatas.IDCARD_VERIFY) {
            host.showVerifyFragment(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
        } else {
            KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
            // The heartbeat starts only once the game has been told of a verified login.
            HeartBeatManager.getInstance().startHead(0);
            host.finishActivity();
        }
    }
}
