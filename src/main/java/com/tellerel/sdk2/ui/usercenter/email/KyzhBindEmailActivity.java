/*
 * Binds an email address to the account in two steps. Tapping tvGetCode sends a code to the typed
 * address; the token returned is kept in sessionId, and the countdown timer starts on tvGetCode.
 * Submitting passes the typed email, the entered code and that sessionId to UserRequest.bindEmail.
 * On success, the form panel is swapped for the success panel and the soft keyboard is hidden. bt1
 * closes the screen.
 */
package com.tellerel.sdk2.ui.usercenter.email;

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
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.MyCountDownTimer;
import com.tellerel.sdk2.weight.TitleView;

public class KyzhBindEmailActivity extends KyzhBaseActivity {
    public static void start(final Context context) {
        final Intent intent = new Intent(context, KyzhBindEmailActivity.class);
        context.startActivity(intent);
    }

    private TextView tvGetCode;
    private RelativeLayout rev_login_success, rev_login;
    private EditText etEmail, etPhoneCode;
    private Button btSubmit, bt1;
    /**
     * Holds the token from the code request. It stays empty until a code is requested, and that
     * empty value is what bindEmail receives if submit comes first.
     */
    private String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_bindemail"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("绑定邮箱");
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"));
        rev_login_success = findViewById(CPResourceUtil.getId("rev_login_success"));
        rev_login = findViewById(CPResourceUtil.getId("rev_login"));
        etEmail = findViewById(CPResourceUtil.getId("etEmail"));
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"));
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"));
        bt1 = findViewById(CPResourceUtil.getId("bt1"));
        initView();
        initData();
    }

    private void initView() {

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read and trimmed at click time, so what is typed at that moment
                // gets the code.
                UserRequest.sendEmailCode(KyzhBindEmailActivity.this, etEmail.getText().toString().trim(), new StringListener() {
                    @Override
                    public void token(String token) {
                        sessionId = token;
                        // The timer starts only after the server returns a token, with arguments
                        // 6000 (1000 * 6) and 1000.
                        new MyCountDownTimer(KyzhBindEmailActivity.this, tvGetCode, 1000 * 6, 1000).start();
                    }
                });

            }
        });


        // The screen opens on the input form; the success panel stays hidden until bindEmail
        // succeeds.
        rev_login.setVisibility(View.VISIBLE);
        rev_login_success.setVisibility(View.GONE);

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email and code fields are read again here, trimmed, together with the
                // sessionId saved by the last code request.
                UserRequest.bindEmail(KyzhBindEmailActivity.this, etEmail.getText().toString().trim(), etPhoneCode.getText().toString().trim(), sessionId, new EmptyListener() {

                    @Override
                    public void notice() {

                        rev_login_success.setVisibility(View.VISIBLE);
                        rev_login.setVisibility(View.GONE);
                        // getCurrentFocus can be null when no view has focus;
                        // hideSoftInputFromWindow needs a focused view's window token.
                        View view = KyzhBindEmailActivity.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

    }
}
