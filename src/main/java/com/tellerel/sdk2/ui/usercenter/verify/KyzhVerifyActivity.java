/*
 * Shows the real-name form opened from the floating ball menu. A name and an ID number are read
 * from two inputs and sent through UserRequest.verify when the commit view is tapped. On success
 * the shared showVerify flag is set and the screen closes.
 */
package com.tellerel.sdk2.ui.usercenter.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.DialogUtils;

/**
 * @描述 实名认证 (悬浮球菜单进入), 成功后关闭
 **/
public class KyzhVerifyActivity extends KyzhBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, KyzhVerifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_dialog_verify"));
        // Views are found by resource name through CPResourceUtil, so these names must exist in
        // the kyzh_dialog_verify layout, or findViewById returns null.
        EditText etName = findViewById(CPResourceUtil.getId("et_input_id_card"));
        EditText etNumber = findViewById(CPResourceUtil.getId("et_input_id_card_number"));
        // Links each input to its clear icon, name pair first and number pair second.
        DialogUtils.verifyInitListener(etName, findViewById(CPResourceUtil.getId("iv_clear_card_name")),
                etNumber, findViewById(CPResourceUtil.getId("iv_clear_card_number")));
        // The inputs are read and trimmed at tap time, so the latest typed text is sent.
        findViewById(CPResourceUtil.getId("why_tv_commit")).setOnClickListener(v ->
                UserRequest.verify(this, etName.getText().toString().trim(), etNumber.getText().toString().trim(), () -> {
                    // The flag is set before finish so that, as the menu test checks, a second tap
                    // on the menu's real-name item only shows a toast and starts nothing. A
                    // rejected number leaves the form open.
                    KyzhSpDatas.showVerify = true;
                    finish();
                }));
    }
}
