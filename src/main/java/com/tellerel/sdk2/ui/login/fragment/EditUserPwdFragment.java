/*
 * Forgot-password screen. The code button asks SmsRequest.sendSms for a FIND_PASSWORD SMS and
 * keeps the returned session id. The submit button later passes that id with the phone, new
 * password and code to UserRequest.changePassword. Success sends the host back to the account
 * login fragment, and the back link does the same without a request.
 */
package com.tellerel.sdk2.ui.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.sdk2.http.request.SmsRequest;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.FinishActivityListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.MyCountDownTimer;

/**
 * 忘记密码: 手机号 + 短信验证码 + 新密码, 成功后回到账号登录
 */
public class EditUserPwdFragment extends Fragment {
    /**
     * Starts empty and is filled only by a successful SMS request, so submitting before asking for
     * a code sends an empty session_id.
     */
    private String sessionId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_login_edit_pwd"), container, false);
        EditText etPhone = view.findViewById(CPResourceUtil.getId("etPhone"));
        EditText etPhoneCode = view.findViewById(CPResourceUtil.getId("etPhoneCode"));
        EditText etPassword = view.findViewById(CPResourceUtil.getId("etPassword"));
        TextView tvGetCode = view.findViewById(CPResourceUtil.getId("tvGetCode"));
        FinishActivityListener host = (FinishActivityListener) getActivity();

        tvGetCode.setOnClickListener(v -> SmsRequest.sendSms(getActivity(), etPhone.getText().toString().trim(), "", SmsRequest.FIND_PASSWORD, session_id -> {
            sessionId = session_id;
            // Started only after the SMS succeeds, with 60 * 1000 ms in total and 1000 ms steps on
            // tvGetCode.
            new MyCountDownTimer(getActivity(), tvGetCode, 60 * 1000, 1000).start();
        }));
        // Fields are read at click time, so the phone sent here can differ from the one the SMS
        // went to if the user edited it in between.
        view.findViewById(CPResourceUtil.getId("btSubmit")).setOnClickListener(v -> UserRequest.changePassword(getActivity(), etPhone.getText().toString().trim(), etPassword.getText().toString().trim(), etPhoneCode.getText().toString().trim(), sessionId, new AccountListener() {
            @Override
            public void success(String username, String password) {
                host.showOtherLoginFragment();
            }

            @Override
            public void error(String msg) {

            }
        }));
        view.findViewById(CPResourceUtil.getId("tvBack")).setOnClickListener(v -> host.showOtherLoginFragment());
        return view;
    }
}
