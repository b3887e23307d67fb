/*
 * Unbinds the email address passed in by the caller. start stores it under "email"; initData reads
 * it back, shows it, and wires up two buttons. One sends a code to that address and keeps the
 * returned token in sessionId. The other submits the code and token to UserRequest.unbindEmail. On
 * success, this screen opens KyzhBindEmailActivity and then closes itself.
 */
package com.tellerel.sdk2.ui.usercenter.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.MyCountDownTimer;
import com.tellerel.sdk2.weight.TitleView;

public class KyzhUnbindemailActivity extends KyzhBaseActivity {
    /**
     * The extra key "email" must match the key initData reads.
     */
    public static void start(final Context context, String email) {
        final Intent intent = new Intent(context, KyzhUnbindemailActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    private TextView tvGetCode, tvPhone, etEmailCode, btSubmit;


    private String email = "";
    /**
     * Filled by the code request callback. It stays empty until then, and is sent to unbindEmail
     * as it is.
     */
    private String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_unbindemail"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("解绑邮箱");

        tvPhone = findViewById(CPResourceUtil.getId("tvPhone"));
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"));
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"));
        etEmailCode = findViewById(CPResourceUtil.getId("etEmailCode"));


        initData();
    }


    private void initData() {


        // getStringExtra returns null if the activity was started without the extra; string
        // concatenation then shows the text "null".
        email = getIntent().getStringExtra("email");
        tvPhone.setText("解绑当前邮箱 " + email);

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes to the address from the intent, not to anything the user types.
                UserRequest.sendEmailCode(KyzhUnbindemailActivity.this, email, new StringListener() {
                    @Override
                    public void token(String token) {
                        sessionId = token;
                        new MyCountDownTimer(KyzhUnbindemailActivity.this, tvGetCode, 1000 * 6, 1000).start();
                    }
                });
            }
        });


        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRequest.unbindEmail(KyzhUnbindemailActivity.this, email, etEmailCode.getText().toString().trim(), sessionId, new EmptyListener() {

                    @Override
                    public void notice() {
                        // Opens the bind screen and finishes this one, so the back button does not
                        // lead back to the unbind form.
                        KyzhBindEmailActivity.start(KyzhUnbindemailActivity.this);
                        finish();
                    }
                });
            }
        });
    }
}
