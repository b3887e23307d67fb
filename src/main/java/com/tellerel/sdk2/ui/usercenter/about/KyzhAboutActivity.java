package com.tellerel.sdk2.ui.usercenter.about;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.Service;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.ServiceListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.weight.InfoView;
import com.tellerel.sdk2.weight.TitleView;

/**
 * @描述 关于我们
 **/

public class KyzhAboutActivity extends KyzhBaseActivity {

    /**
     * Static entry point, so other screens need only a Context to open this page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, view and color IDs are resolved by name at run time through CPResourceUtil, so
        // every name used here must exist in the packaged resources.
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_about"));

        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("关于我们");

        InfoView weixin = findViewById(CPResourceUtil.getId("weixin"));
        InfoView website = findViewById(CPResourceUtil.getId("website"));
        InfoView infoPhone = findViewById(CPResourceUtil.getId("infoPhone"));
        InfoView infoEmail = findViewById(CPResourceUtil.getId("infoEmail"));
        InfoView infoAddress = findViewById(CPResourceUtil.getId("infoAddress"));
        TextView tvBq = findViewById(CPResourceUtil.getId("tvBq"));
        ImageView iv1 = findViewById(CPResourceUtil.getId("iv1"));

        weixin.setTitle("官方微信");
        weixin.setEdit(">");
        weixin.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is service.weixin, set in the getService callback below. A null tag,
                // meaning the data is not loaded yet, or a blank tag after trimming, is rejected
                // with a toast rather than opened.
                Object tag = weixin.getTag();
                if (tag == null || TextUtils.isEmpty(tag.toString().trim())) {
                    ToastUtils.showL(KyzhAboutActivity.this, "未配置");
                    return;
                }
                jump(tag.toString().trim());
            }
        });
        website.setTitle("官方网站");
        website.setEdit(">");
        website.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the WeChat row, but the tag here carries service.url.
                Object tag = website.getTag();
                if (tag == null || TextUtils.isEmpty(tag.toString().trim())) {
                    ToastUtils.showL(KyzhAboutActivity.this, "未配置");
                    return;
                }
                jump(tag.toString().trim());
            }
        });
        infoPhone.setTitle("客服电话");
        infoEmail.setTitle("公司邮箱");
        infoAddress.setTitle("公司地址");

        // All five rows get the same resolved white color. Each line repeats the lookup rather
        // than sharing one value.
        infoAddress.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));
        infoEmail.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));
        infoPhone.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));
        website.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));
        weixin.setColor(getResources().getColor(CPResourceUtil.getColorId("kyzhwhite")));


        // One callback fills every row and stores both link tags, so the link rows only become
        // usable after this request returns.
        UserRequest.getService(this, new ServiceListener() {
            @Override
            public void getService(Service service) {
                infoPhone.setInfo(service.phone);
                infoEmail.setInfo(service.email);
                infoAddress.setInfo(service.add);
                website.setTag(service.url);
                weixin.setTag(service.weixin);
                tvBq.setText(service.banquan1 + "\n" + service.banquan2);
                ImageUtils.loadImage(KyzhAboutActivity.this, service.logo_s, iv1);
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW, so any installed app that handles the scheme can take it.
     * Both callers pass only trimmed, non-empty strings. Caught so that a link no installed app
     * handles does not crash the page.
     */
    public void jump(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
