/*
 * Builds the account security screen from two info rows. The second row's edit action builds the
 * deletion URL only when tapped, so it uses the token stored at that moment, and then opens that
 * URL in BrowserActivity.
 */
package com.tellerel.sdk2.ui.usercenter.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.ui.browser.BrowserActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.weight.InfoView;
import com.tellerel.sdk2.weight.TitleView;

/**
 * Account security screen. It shows the "account" extra in the account row and links to account
 * deletion.
 */
public class LogoffActivity extends KyzhBaseActivity {

    private InfoView ifv1, ifv2;

    /**
     * The account extra is only displayed; if it is absent, setInfo receives null.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, LogoffActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_logoff"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        ifv1 = findViewById(CPResourceUtil.getId("ifv1"));
        ifv2 = findViewById(CPResourceUtil.getId("ifv2"));

        ifv1.setTitle("账号");
        String account = getIntent().getStringExtra("account");
        ifv1.setInfo(account);

        ifv2.setTitle("账号注销");
        ifv2.setEdit("去注销 >");
        ifv2.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the base URL, then the fixed query "ct=zhanwu&ac=userdelete", then
                // the stored token and the NetCon.getUPID value as imei, joined in that order.
                String url = KyzhSpDatas.BASEURL + "?ct=zhanwu&ac=userdelete" + "&token=" + KyzhSpDatas.PRE_TOKEN + "&imei=" + NetCon.getUPID(LogoffActivity.this);
                BrowserActivity.start(LogoffActivity.this, "账号注销", url);
            }
        });
        titleView.setText("账号安全");
    }
}
