/*
 * User-centre screen showing the signed-in account's avatar and name, with rows for account
 * safety, phone, email, password, about and customer service. Fixed rows are wired once in
 * onCreate. Account rows are refilled on each onResume from UserRequest.getUserInfo, whose result
 * decides whether each row offers bind or unbind and which activity it opens. start() launches the
 * screen from any Context.
 */
package com.tellerel.sdk2.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.BallListener;
import com.tellerel.sdk2.ui.usercenter.about.KyzhAboutActivity;
import com.tellerel.sdk2.ui.usercenter.about.KyzhServiceActivity;
import com.tellerel.sdk2.ui.usercenter.email.KyzhBindEmailActivity;
import com.tellerel.sdk2.ui.usercenter.email.KyzhUnbindemailActivity;
import com.tellerel.sdk2.ui.usercenter.password.KyzhChangePasswordActivity;
import com.tellerel.sdk2.ui.usercenter.phone.KyzhBindphoneActivity;
import com.tellerel.sdk2.ui.usercenter.phone.KyzhUnbindphoneActivity;
import com.tellerel.sdk2.ui.usercenter.safe.LogoffActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.weight.InfoView;
import com.tellerel.sdk2.weight.TitleView;

/**
 * @描述 个人中心: 账号安全、手机、邮箱、修改密码、关于我们、联系客服
 **/
public class KyzhUserCenterActivity extends KyzhBaseActivity {
    private ImageView ivHead;
    private TextView tvUserName;
    private InfoView ifvSafe, ifvPhone, ifvEmail, ifvPassword;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KyzhUserCenterActivity.class));
    }

    /**
     * onCreate sets only the titles and the about and service links. Rows that depend on the
     * account get their text and click handlers later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_usercenter_activity"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("个人中心");
        ivHead = findViewById(CPResourceUtil.getId("ivHead"));
        tvUserName = findViewById(CPResourceUtil.getId("tvUserName"));
        ifvSafe = findViewById(CPResourceUtil.getId("ifvSafe"));
        ifvPhone = findViewById(CPResourceUtil.getId("ifvPhone"));
        ifvEmail = findViewById(CPResourceUtil.getId("ifvEmail"));
        ifvPassword = findViewById(CPResourceUtil.getId("ifvPassword"));
        InfoView ifvAbout = findViewById(CPResourceUtil.getId("ifvAbout"));
        InfoView ifvService = findViewById(CPResourceUtil.getId("ifvService"));

        ifvSafe.setTitle("账号安全");
        ifvPhone.setTitle("手机号");
        ifvEmail.setTitle("邮箱");
        ifvPassword.setTitle("修改密码");
        ifvAbout.setTitle("关于我们");
        ifvAbout.setEdit(">");
        ifvAbout.onEditClick(v -> KyzhAboutActivity.start(this));
        ifvService.setTitle("联系客服");
        ifvService.setEdit(">");
        ifvService.onEditClick(v -> KyzhServiceActivity.start(this));
    }

    /**
     * Reloaded on every return, so a phone or email bound or unbound meanwhile shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Uses the PRE_TOKEN variant; its failure path delivers an empty BallInfo with isUser
        // false rather than an error.
        UserRequest.getUserInfo(this, new BallListener() {
            @Override
            public void ball(BallInfo bean, Boolean isUser) {
                // After a failed lookup the method returns here, so the rows keep whatever they
                // showed before. On the first resume, the safety, phone, email and password rows
                // then have no click handler.
                if (!isUser) return;
                BallInfo.User user = bean.user;
                tvUserName.setText(user.user_name);
                ImageUtils.loadImage(KyzhUserCenterActivity.this, user.head, ivHead);
                Context ctx = KyzhUserCenterActivity.this;
                ifvSafe.setEdit(">");
                ifvSafe.onEditClick(v -> LogoffActivity.start(ctx, user.user_name));
                // A phone counts as bound when the string is non-empty. For example, an empty
                // phone shows not-bound, and tapping the row opens the bind screen.
                boolean hasPhone = !TextUtils.isEmpty(user.phone);
                ifvPhone.setInfo(hasPhone ? user.phone : "未绑定");
                ifvPhone.setEdit(hasPhone ? "解绑 >" : "绑定 >");
                // hasPhone is captured when the data loads, so a tap acts on the state shown, not
                // on a newer server state.
                ifvPhone.onEditClick(v -> {
                    if (hasPhone) KyzhUnbindphoneActivity.start(ctx, user.phone);
                    else KyzhBindphoneActivity.start(ctx);
                });
                boolean hasEmail = !TextUtils.isEmpty(user.email);
                ifvEmail.setInfo(hasEmail ? user.email : "未绑定");
                ifvEmail.setEdit(hasEmail ? "解绑 >" : "绑定 >");
                ifvEmail.onEditClick(v -> {
                    if (hasEmail) KyzhUnbindemailActivity.start(ctx, user.email);
                    else KyzhBindEmailActivity.start(ctx);
                });
                ifvPassword.setEdit(">");
                ifvPassword.onEditClick(v -> {
                    // With a bound phone, the change-password screen is started with that number;
                    // otherwise it is started without one.
                    if (hasPhone) KyzhChangePasswordActivity.start(ctx, user.phone);
                    else KyzhChangePasswordActivity.start(ctx);
                });
            }

            @Override
            public void ball(BallInfo bean) {
            }
        });
    }
}
