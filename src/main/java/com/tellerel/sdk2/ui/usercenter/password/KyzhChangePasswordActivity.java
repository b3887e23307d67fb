/*
 * Changes a password through an SMS code. The phone field is filled and locked when a "phone"
 * extra is given; otherwise it is editable. When KyzhSpDatas.showGuoji is set, tapping the country
 * field loads dial codes and lets the user pick one. The get-code button sends the phone and
 * country text to SmsRequest.sendSms, stores the session id it returns and starts a countdown on
 * the button. Submit sends the phone, new password, code and stored session id to
 * UserRequest.changePassword. The code must be requested first, or the session id is still empty.
 */
package com.tellerel.sdk2.ui.usercenter.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.PhoneCode;
import com.tellerel.sdk2.http.request.SmsRequest;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.CountryNumListener;
import com.tellerel.sdk2.listener.IntListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.MyCountDownTimer;
import com.tellerel.sdk2.weight.TitleView;

import java.util.ArrayList;

public class KyzhChangePasswordActivity extends KyzhBaseActivity {
    private EditText etPhone, etPhoneCode, etPassword;
    private TextView tvGetCode,tvCountryNum;
    private Button btSubmit;
    /**
     * Filled by the sendSms callback, and submit sends whatever it holds at that moment.
     */
    private String sessionId = "";

    /**
     * Opens the screen with the phone filled in and locked.
     */
    public static void start(Context context,String phone){
        Intent intent=new Intent(context,KyzhChangePasswordActivity.class);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }
    /**
     * Opens the screen with no phone, so the user types one.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,KyzhChangePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_change_password"));

        TitleView titleView=findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("修改密码");

        etPhone = findViewById(CPResourceUtil.getId("etPhone"));
        etPhoneCode=findViewById(CPResourceUtil.getId("etPhoneCode"));
        tvGetCode=findViewById(CPResourceUtil.getId("tvGetCode"));
        etPassword=findViewById(CPResourceUtil.getId("etPassword"));
        btSubmit=findViewById(CPResourceUtil.getId("btSubmit"));
        tvCountryNum=findViewById(CPResourceUtil.getId("tvCountryNum"));

        initView();
        initData();

    }

    private void initData() {

    }

    private void initView() {
        String phone =getIntent().getStringExtra("phone");
        // A null or empty extra leaves the field editable and focused. Any other value is shown
        // and made unfocusable so it cannot be edited.
        if (TextUtils.isEmpty(phone)) {
            etPhone.setFocusable(true);
            etPhone.requestFocus();
            etPhone.setFocusableInTouchMode(true);
        } else {
            etPhone.setText(phone);
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
        }

        // The country field is shown only with this flag set. Its click loads the dial-code list
        // before showing a picker.
        if (KyzhSpDatas.showGuoji){
            tvCountryNum.setVisibility(View.VISIBLE);
            tvCountryNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsRequest.getPhoneCode(KyzhChangePasswordActivity.this,new CountryNumListener(){
                        @Override
                        public void getNumData(ArrayList<PhoneCode> beans) {
                            tvCountryNum.setVisibility(View.VISIBLE);
                            // Labels join each code and name with spaces. For example, code "+1"
                            // and name "Canada" give "+1       Canada". Label i belongs to beans
                            // index i, so whichCheck can look the code up directly.
                            String[] codes=new String[beans.size()];
                            for (int i = 0; i < beans.size(); i++) {
                                codes[i]=beans.get(i).code+"       "+beans.get(i).name;
                            }
                            DialogUtils.showListDialog(KyzhChangePasswordActivity.this, codes, new IntListener() {
                                @Override
                                public void whichCheck(int which) {
                                    tvCountryNum.setText(beans.get(which).code);
                                }
                            });
                        }
                    });

                }
            });
        }else{
            // The field is hidden but its text is still read and sent by sendSms, so whatever the
            // layout sets there goes with the request.
            tvCountryNum.setVisibility(View.GONE);
        }

        // The phone and country text are trimmed before sending. CHANGE_PASSWORD tells SmsRequest
        // which kind of code to send.
        tvGetCode.setOnClickListener(v -> SmsRequest.sendSms(KyzhChangePasswordActivity.this, etPhone.getText().toString().trim(), tvCountryNum.getText().toString().trim(),SmsRequest.CHANGE_PASSWORD,new StringListener(){
            @Override
            public void token(String session_id) {
                sessionId=session_id;
                // The countdown starts only after a session id comes back. It is built with
                // tvGetCode, a span of 6 * 1000 = 6000 ms and a step of 1000 ms, so six ticks.
                new MyCountDownTimer(KyzhChangePasswordActivity.this, tvGetCode, 6 * 1000, 1000).start();
            }
        }));
        btSubmit.setOnClickListener(v -> {
            // The trimmed password and code are sent with the current sessionId, which is still ""
            // if no code was requested.
            UserRequest.changePassword(KyzhChangePasswordActivity.this, etPhone.getText().toString().trim(), etPassword.getText().toString().trim(), etPhoneCode.getText().toString().trim(), sessionId, new AccountListener() {
                @Override
                public void success(String username, String password) {

                }

                @Override
                public void error(String msg) {

                }
            });
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog DialogUtils still shows, so it does not stay tied to this
        // activity after it is destroyed.
        DialogUtils.dismissLoadingDialog();
    }
}
