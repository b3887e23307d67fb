/*
 * Shows the "contact support" page. It titles three info rows, then fetches the same service
 * record used by the about page and fills in working hours, phone and QQ. It also loads the logo
 * and the service.weixin value as images, so here weixin is treated as an image address rather
 * than a link to open.
 */
package com.tellerel.sdk2.ui.usercenter.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.Service;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.ServiceListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.weight.InfoView;
import com.tellerel.sdk2.weight.TitleView;

/**
 * @描述 服务
 **/

public class KyzhServiceActivity extends KyzhBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_service"));

        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("联系客服");

        ImageView iv1 = findViewById(CPResourceUtil.getId("iv1"));
        // View IDs are positional names: iv2 holds the working-hours row, iv3 the phone row, iv5
        // the QQ row, and iv4 is a plain image.
        InfoView infoTime = findViewById(CPResourceUtil.getId("iv2"));
        InfoView infoPhone = findViewById(CPResourceUtil.getId("iv3"));
        InfoView infoQq = findViewById(CPResourceUtil.getId("iv5"));
        ImageView iv4 = findViewById(CPResourceUtil.getId("iv4"));
        infoQq.setTitle("客服QQ");
        infoPhone.setTitle("客服电话");
        infoTime.setTitle("工作时间");

        infoTime.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));
        infoPhone.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));
        infoQq.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));

        UserRequest.getService(this, new ServiceListener() {
            @Override
            public void getService(Service service) {
                ImageUtils.loadImage(KyzhServiceActivity.this, service.logo_s, iv1);
                // service.weixin goes through the image loader into iv4, unlike the about page,
                // which opens the same field as a URL.
                ImageUtils.loadImage(KyzhServiceActivity.this, service.weixin, iv4);
                infoTime.setInfo(service.time);
                infoPhone.setInfo(service.phone);
                infoQq.setInfo(service.qq);
            }
        });
    }

}
