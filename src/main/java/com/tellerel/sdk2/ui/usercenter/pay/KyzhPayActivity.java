/*
 * Builds a signed payment URL from the order extras of the launching intent, fixes the screen
 * orientation the dialog needs, and shows a PayDialogFragment over this activity. onCreate calls
 * initData, which either requests an orientation change or, when the current orientation already
 * matches, calls initView to show the dialog. The url field carries the built address to initView,
 * and dismissing the dialog finishes the activity.
 */
package com.tellerel.sdk2.ui.usercenter.pay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.StringUtils;

public class KyzhPayActivity extends KyzhBaseActivity {
    private boolean isSlideFromBottom;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Without an order id, url stays null and initView falls back to the TARGET_URL extra
        // instead.
        String cpOrderId = getIntent().getStringExtra("orderid");
        if (cpOrderId != null) {
            String server = getIntent().getStringExtra("server");
            String amount = getIntent().getStringExtra("money");
            String extInfo = getIntent().getStringExtra("extinfo");
            String charId = getIntent().getStringExtra("charid");
            String goodsId = getIntent().getStringExtra("goods_id");
            String goodsName = getIntent().getStringExtra("goods_name");

            // MD5 of uid, app id, server and amount joined with no separator; when server is empty
            // or null the next line drops it, so a null never enters the hash as the text "null".
            // For example, uid 10, app id 7, amount 6 and no server sign the string 1076.
            String kyzhSign = RequestUtils.md5(KyzhSpDatas.UID + KyzhSpDatas.APP_ID + server + amount);
            if (StringUtils.stringIsEmpty(server))
                kyzhSign = RequestUtils.md5(KyzhSpDatas.UID + KyzhSpDatas.APP_ID + amount);

            StringBuilder builder = new StringBuilder();
            builder.append(KyzhSpDatas.PAY_URL);
            builder.append("?uid=");
            builder.append(KyzhSpDatas.UID);
            builder.append("&appid=");
            builder.append(KyzhSpDatas.APP_ID);
            builder.append("&cporderid=");
            builder.append(cpOrderId);
            if (!StringUtils.stringIsEmpty(server)) {
                builder.append("&serverid=");
                builder.append(server);
            }
            if (!StringUtils.stringIsEmpty(charId)) {
                builder.append("&charid=");
                builder.append(charId);
            }
            if (!StringUtils.stringIsEmpty(extInfo)) {
                builder.append("&extinfo=");
                builder.append(extInfo);
            }
            builder.append("&amount=");
            builder.append(amount);
            builder.append("&sign=");
            builder.append(kyzhSign);
            builder.append("&imei=");
            builder.append(NetCon.getUPID(this));
            builder.append("&paycanal=android&sdk=2.0");
            if (!StringUtils.stringIsEmpty(goodsId)) {
                builder.append("&goods_id=");
                builder.append(goodsId);
            }
            if (!StringUtils.stringIsEmpty(goodsName)) {
                builder.append("&goods_name=");
                builder.append(goodsName);
            }
            url = builder.toString();
        }

        // Defaults to true, so an intent without this extra gets the portrait bottom sheet.
        isSlideFromBottom = getIntent().getBooleanExtra(PayDialogFragment.ARG_IS_SLIDE_FROM_BOTTOM, true);
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (!isSlideFromBottom) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        // Configuration.ORIENTATION_PORTRAIT is 1, the same value as
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, but landscape is 2 in Configuration and 0 in
        // ActivityInfo, so only landscape is remapped before setRequestedOrientation. When an
        // orientation is requested here the dialog is not shown in this call; only a call that
        // finds the orientation already matching reaches initView.
        if (this.getResources().getConfiguration().orientation != orientation) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setRequestedOrientation(orientation);
        } else {
            initView();
        }
    }

    private void initView() {
        String targetUrl = StringUtils.stringIsEmpty(url) ? getIntent().getStringExtra(PayDialogFragment.TARGET_URL) : url;
        int layoutId = CPResourceUtil.getLayoutId("kyzh_fragment_pay");
        PayDialogFragment payDialogFragment = PayDialogFragment.newInstance(isSlideFromBottom, layoutId, targetUrl);
        payDialogFragment.setOnDialogDismissListener(this::finish);
        payDialogFragment.show(getSupportFragmentManager(), "PayDialogFragment");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-asserts the required orientation after any configuration change, using the same
        // landscape remapping as initData.
        int orientation = isSlideFromBottom ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(orientation);
    }
}
