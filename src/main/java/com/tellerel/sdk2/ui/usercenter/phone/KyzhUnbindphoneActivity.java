/*
 * Screen for unbinding the phone number passed in the "phone" extra. It shows that number masked,
 * sends the unbind SMS to it, and keeps the returned token in sessionId. Submit sends the number,
 * the typed code and the token to the unbind request. On success it opens the bind screen and
 * closes itself, so unbinding leads straight into binding a new number. The country-code picker
 * works as on the bind screen when KyzhSpDatas.showGuoji is set.
 */
package com.tellerel.sdk2.ui.usercenter.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class KyzhUnbindphoneActivity extends KyzhBaseActivity {

    private TextView tvPhone;
    private TextView tvGetCode;
    private TextView btSubmit;
    private TextView etPhoneCode;
    /**
     * Set from the intent extra in initData and used for both the SMS and the unbind request; the
     * user never types it on this screen.
     */
    private String phone = "";
    /**
     * Stays empty until the SMS callback stores a token, as on the bind screen.
     */
    private String sessionId = "";
    private TextView tvCountryNum;

    /**
     * The phone extra is required, because initData dereferences it without a null check.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, KyzhUnbindphoneActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_unbindphone"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("解绑手机号");
        // The layout id "etPhone" is reused here, but this view only displays the masked number.
        tvPhone = findViewById(CPResourceUtil.getId("etPhone"));
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"));
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"));
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"));
        tvCountryNum = findViewById(CPResourceUtil.getId("tvCountryNum"));
        initData();
    }

    private void initData() {
        phone = getIntent().getStringExtra("phone");
        // Keeps the first three characters and everything from index 7 on: "12345678901" becomes
        // "123****8901". The string needs at least seven characters, or substring throws.
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        tvPhone.setText("解绑当前手机号 " + maskedPhone);

        if (KyzhSpDatas.showGuoji) {
            tvCountryNum.setVisibility(View.VISIBLE);
            tvCountryNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsRequest.getPhoneCode(KyzhUnbindphoneActivity.this, new CountryNumListener() {
                        @Override
                        public void getNumData(ArrayList<PhoneCode> list) {
                            tvCountryNum.setVisibility(View.VISIBLE);
                            String[] items = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                items[i] = list.get(i).code + "       " + list.get(i).name;
                            }

                            DialogUtils.showListDialog(KyzhUnbindphoneActivity.this, items, new IntListener() {
                                @Override
                                public void whichCheck(int which) {
                                    // Only the code is written back, so the label can be passed
                                    // straight to sendSms as the country argument.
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

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent to the stored number from the extra, which is the phone being
                // unbound.
                SmsRequest.sendSms(KyzhUnbindphoneActivity.this, phone, tvCountryNum.getText().toString().trim(), SmsRequest.UNBIND,
                        new StringListener() {
                            @Override
                            public void token(String token) {
                                sessionId = token;
                                // The timer starts only after a token arrives; a failed send
                                // leaves the get-code view as it is.
                                new MyCountDownTimer(KyzhUnbindphoneActivity.this, tvGetCode, 6000, 1000)
                                        .start();
                            }
                        });
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRequest.unbindPhone(KyzhUnbindphoneActivity.this, phone, etPhoneCode.getText().toString().trim(), sessionId
                        , new EmptyListener() {
                            @Override
                            public void notice() {
                                // The bind screen is started before finish, so the user moves
                                // directly on to binding a new number.
                                KyzhBindphoneActivity.start(KyzhUnbindphoneActivity.this);
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so a loading dialog still open when the screen closes is
        // dismissed along with it.
        DialogUtils.dismissLoadingDialog();
    }
}
