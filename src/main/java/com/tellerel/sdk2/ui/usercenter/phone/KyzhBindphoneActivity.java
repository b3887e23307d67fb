/*
 * Screen for binding a phone number to the account in two steps. Tapping the get-code view sends
 * an SMS for the typed number and keeps the returned token in sessionId. Submit then sends the
 * number, the typed code and that token to the bind request. On success the form layout is swapped
 * for the success layout. When KyzhSpDatas.showGuoji is set, the country-code view opens a picker
 * filled from a server list, and its text is sent with the SMS request.
 */
package com.tellerel.sdk2.ui.usercenter.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.PhoneCode;
import com.tellerel.sdk2.http.request.SmsRequest;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.CountryNumListener;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.IntListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.MyCountDownTimer;
import com.tellerel.sdk2.weight.TitleView;

import java.util.ArrayList;

public class KyzhBindphoneActivity extends KyzhBaseActivity {

    /**
     * The two sibling layouts are shown one at a time: rev_bind holds the form, and rev_bindsucess
     * replaces it after a successful bind.
     */
    private RelativeLayout rev_bind;
    private RelativeLayout rev_bindsucess;
    private Button btSubmit;
    private Button bt1;
    private TextView tvGetCode;
    private EditText etPhone;
    private EditText etPhoneCode;
    private TextView tvCountryNum;

    /**
     * Token from the SMS callback, passed on to the bind request. It stays empty until an SMS
     * request succeeds, so a submit before that sends an empty string.
     */
    private String sessionId = "";

    /**
     * Starts the screen with no extras, because everything it needs is typed by the user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhBindphoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_bindphone"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("绑定手机号");
        rev_bind = findViewById(CPResourceUtil.getId("rev_bind"));
        rev_bindsucess = findViewById(CPResourceUtil.getId("rev_bindsucess"));

        etPhone = findViewById(CPResourceUtil.getId("etPhone"));
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"));
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"));
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"));
        bt1 = findViewById(CPResourceUtil.getId("bt1"));
        tvCountryNum = findViewById(CPResourceUtil.getId("tvCountryNum"));

        // Both init methods must run after the findViewById calls above, since they attach
        // listeners to those fields.
        initView();
        initData();
    }

    private void initView() {
        // The flag is read only once, here, so changing it later does not show or hide the
        // country-code view on an open screen.
        if (KyzhSpDatas.showGuoji) {
            tvCountryNum.setVisibility(View.VISIBLE);
            tvCountryNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsRequest.getPhoneCode(KyzhBindphoneActivity.this, new CountryNumListener() {
                        @Override
                        public void getNumData(ArrayList<PhoneCode> list) {
                            tvCountryNum.setVisibility(View.VISIBLE);
                            // Each row is the code, a run of spaces, then the name: code "+1" with
                            // name "X" gives "+1       X". List order is kept, so the picked index
                            // maps back to the same entry.
                            String[] items = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                items[i] = list.get(i).code + "       " + list.get(i).name;
                            }

                            DialogUtils.showListDialog(KyzhBindphoneActivity.this, items, new IntListener() {
                                @Override
                                public void whichCheck(int which) {
                                    // Only the code is written back, not the whole row, so the
                                    // label can be passed as-is as the country argument of
                                    // sendSms.
                                    tvCountryNum.setText(list.get(which).code);
                                }
                            });

                        }
                    });
                }
            });
        } else {
            tvCountryNum.setVisibility(View.GONE);
        }
    }

    private void initData() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before sending. The country argument is read from the
                // label even when it is hidden, so its layout default text goes out in that case.
                SmsRequest.sendSms(KyzhBindphoneActivity.this, etPhone.getText().toString().trim(),
                        tvCountryNum.getText().toString().trim(), SmsRequest.BIND, new StringListener() {
                            @Override
                            public void token(String token) {
                                // Each successful send overwrites the token, so a submit always
                                // uses the latest code request.
                                sessionId = token;
                                // The timer is built only after a token arrives, so a failed send
                                // leaves the get-code view untouched. It receives 6000 and 1000 as
                                // its two timing arguments.
                                new MyCountDownTimer(KyzhBindphoneActivity.this, tvGetCode, 6000, 1000)
                                        .start();
                            }
                        });
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number sent is read from the field at submit time. If the user edits it
                // after requesting a code, the new number goes out with the earlier token.
                UserRequest.bindPhone(KyzhBindphoneActivity.this, etPhone.getText().toString().trim(),
                        etPhoneCode.getText().toString().trim(), sessionId, new EmptyListener() {
                            @Override
                            public void notice() {
                                rev_bind.setVisibility(View.GONE);
                                rev_bindsucess.setVisibility(View.VISIBLE);
                                // The keyboard can only be hidden through a focused view's window
                                // token. When nothing has focus, this step is skipped.
                                View focused = getCurrentFocus();
                                if (focused != null) {
                                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                                            hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                        });
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button on the success layout just ends the screen.
                finish();
            }
        });
    }
}
