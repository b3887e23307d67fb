/*
 * Floating-ball panel. On creation it binds its views, registers a data-change listener with
 * BallInitManager (removed in onDestroy), and starts three requests. The news-URL request stores
 * its result in KyzhSpDatas.NEWS_URL, the user-info request fills the name and a copyable ID, and
 * the ball-content request supplies the avatar. The loading bar is hidden only after both the news
 * URL and the ball content have arrived. Whenever BallInitManager delivers menu data, the grid is
 * rebuilt from three built-in entries plus the server's entries, and taps dispatch on type and
 * type_val to the browser, built-in pages, a support link or logout.
 */
package com.tellerel.sdk2.ui.usercenter.ball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.beans.BallInitBean;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.BallListener;
import com.tellerel.sdk2.listener.NewsUrlListener;
import com.tellerel.sdk2.manager.BallInitManager;
import com.tellerel.sdk2.ui.browser.BrowserActivity;
import com.tellerel.sdk2.ui.usercenter.KyzhUserCenterActivity;
import com.tellerel.sdk2.ui.usercenter.coupon.KyzhCouponActivity;
import com.tellerel.sdk2.ui.usercenter.gift.KyzhGiftActivity;
import com.tellerel.sdk2.ui.usercenter.news.KyzhNewsActivity;
import com.tellerel.sdk2.ui.usercenter.pay.KyzhPayHistoryActivity;
import com.tellerel.sdk2.ui.usercenter.verify.KyzhVerifyActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ClipboardUtil;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.utils.LogUtil;
import com.tellerel.sdk2.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @描述 悬浮球
 **/

public class KyzhBallActivity extends KyzhBaseActivity {
    private View rev_closs;
    private ProgressBar pbLoading;
    private ImageView ivHead;
    private TextView tvUserName;

    private GridView gvBall;

    /**
     * Two flags are needed because the two requests can finish in either order. Whichever callback
     * runs second sees both flags true and hides the loading bar.
     */
    private final AtomicBoolean isNewsUrlLoaded = new AtomicBoolean(false);
    private final AtomicBoolean isBallContentLoaded = new AtomicBoolean(false);

    private TextView tvUserId;
    private ImageView ivCopyUserId;
    private LinearLayout userIdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_ball"));
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance that initView registered, so the manager stops
        // calling into this finished page.
        BallInitManager.INSTANCE.removeOnDataChangeListener(onBallDataChangeListener);
        super.onDestroy();
    }

    private void initView() {
        rev_closs = findViewById(CPResourceUtil.getId("rev_closs"));
        pbLoading = findViewById(CPResourceUtil.getId("pbLoading"));
        ivHead = findViewById(CPResourceUtil.getId("ivHead"));
        tvUserName = findViewById(CPResourceUtil.getId("tvUserName"));
        gvBall = findViewById(CPResourceUtil.getId("gvBall"));

        tvUserId = findViewById(CPResourceUtil.getId("tv_user_id"));
        ivCopyUserId = findViewById(CPResourceUtil.getId("iv_copy_id"));
        userIdLayout = findViewById(CPResourceUtil.getId("group_user_id"));

        rev_closs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //注册回调
        BallInitManager.INSTANCE.addOnDataChangeListener(onBallDataChangeListener);
        // On success the URL is published to KyzhSpDatas.NEWS_URL for other screens to read, and
        // this request's half of the loading condition is marked done.
        UserRequest.getNewsUrl(new NewsUrlListener() {
            @Override
            public void success(String url) {
                KyzhSpDatas.NEWS_URL = url;
                isNewsUrlLoaded.set(true);
                if (isNewsUrlLoaded.get() && isBallContentLoaded.get()) {
                    pbLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(String msg) {
                // Failure only logs. NEWS_URL keeps whatever value it had and isNewsUrlLoaded
                // stays false.
                LogUtil.e("Kyzh", "获取资讯地址失败: " + msg);
            }
        });

        // This request answers through the two-argument ball overload, so only that one is filled
        // in. getBallContent below relies on the one-argument overload instead.
        UserRequest.getUserInfo(this, new BallListener() {
            @Override
            public void ball(BallInfo bean, Boolean flag) {
                BallInfo.User user = bean.user;
                if (user == null) return;
                // An empty pet name shows the placeholder "not set yet". The ID line shows
                // user_name.
                tvUserName.setText(TextUtils.isEmpty(user.pet_name) ? "暂未设置" : user.pet_name);
                tvUserId.setText(user.user_name);
                // A single listener serves both the copy icon and the whole ID row. It copies the
                // same user_name that is displayed and confirms with a toast.
                View.OnClickListener listener = v -> {
                    ClipboardUtil.get().copyToClipboard(KyzhBallActivity.this, user.user_name);
                    ToastUtils.showL(KyzhBallActivity.this, "复制成功");
                };
                ivCopyUserId.setOnClickListener(listener);
                userIdLayout.setOnClickListener(listener);
            }

            @Override
            public void ball(BallInfo bean) {
            }

        });
        UserRequest.getBallContent(this, new BallListener() {
            @Override
            public void ball(BallInfo bean) {
                // This is the other half of the loading condition checked in the news-URL
                // callback.
                isBallContentLoaded.set(true);
                if (isNewsUrlLoaded.get() && isBallContentLoaded.get()) {
                    pbLoading.setVisibility(View.GONE);
                }
                ImageUtils.loadImage(KyzhBallActivity.this, bean.user.head, ivHead);

            }

            @Override
            public void ball(BallInfo bean, Boolean flag) {
            }

        });

    }

    /**
     * Runs on every data change and rebuilds the whole grid: a new list, a new adapter and a new
     * click listener each time.
     */
    private final BallInitManager.OnDataChangeListener onBallDataChangeListener = bean -> {

        List<BallInitBean.Menu> menu = bean.menu;

        // Built-in entries use type "0", and their type_val values match the cases below: "0" is
        // the user center, "2" is charge history, and "7" is logout.
        BallInitBean.Menu userCenter = new BallInitBean.Menu();
        userCenter.type = "0";
        userCenter.type_val = "0";
        userCenter.name = "个人中心";
        userCenter.iconRes = CPResourceUtil.getDrawableId("ic_user_center");

        BallInitBean.Menu charge = new BallInitBean.Menu();
        charge.type = "0";
        charge.type_val = "2";
        charge.name = "充值记录";
        charge.iconRes = CPResourceUtil.getDrawableId("ic_charge_center");

        BallInitBean.Menu out = new BallInitBean.Menu();
        out.type = "0";
        out.type_val = "7";
        out.name = "退出";
        out.iconRes = CPResourceUtil.getDrawableId("ic_logout");

        // The order is fixed: user center, charge history, then the server's menu, then logout.
        // For example, three server entries give six cells, with logout at position 5.
        List<BallInitBean.Menu> newItems = new ArrayList<>();
        newItems.add(userCenter);
        newItems.add(charge);
        newItems.addAll(menu);
        newItems.add(out);

        MenuAdapter menuAdapter = new MenuAdapter(KyzhBallActivity.this);
        menuAdapter.setData(newItems);
        gvBall.setAdapter(menuAdapter);
        // The click listener captures this call's newItems, which is the same list the adapter was
        // given, so a grid position indexes it directly.
        gvBall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                BallInitBean.Menu m = newItems.get(position);
                // Entries whose type is neither "0" nor "1", or whose type_val matches no case, do
                // nothing when tapped.
                switch (m.type) {
                    case "1":// 普通的内容 浏览器跳转
                        // For browser entries the menu's name and type_val are passed to
                        // BrowserActivity.
                        BrowserActivity.start(KyzhBallActivity.this, m.name, m.type_val);
                        break;
                    case "0": //跳转内置页面
                        switch (m.type_val) {
                            case "0": //个人中心
                                KyzhUserCenterActivity.start(KyzhBallActivity.this);
                                break;
                            case "1":// 实名
                                // Verification state comes from KyzhSpDatas.IDCARD_VERIFY. An
                                // already verified user gets a toast instead of the verify page.
                                if (!KyzhSpDatas.IDCARD_VERIFY)
                                    KyzhVerifyActivity.start(KyzhBallActivity.this);
                                else
                                    ToastUtils.showL(KyzhBallActivity.this, "您已实名,无需重复认证");
                                break;
                            case "2":// 充值历史
                                KyzhPayHistoryActivity.start(KyzhBallActivity.this);
                                break;
                            case "3":// 礼包
                                KyzhGiftActivity.start(KyzhBallActivity.this);
                                break;
                            case "4":// 优惠券
                                KyzhCouponActivity.start(KyzhBallActivity.this);
                                break;
                            case "5":// 消息
                                KyzhNewsActivity.start(KyzhBallActivity.this);
                                break;
                            case "6":// 客服
                                // Opens a fixed support link with ACTION_VIEW. Any exception, such
                                // as no app handling the link, is caught and printed so the panel
                                // stays open.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "7": // 退出
                                // Nothing is cleared unless the user confirms in the exit dialog.
                                DialogUtils.showExitDialog(KyzhBallActivity.this, yes -> {
                                    if (yes) {
                                        //清除数据
                                        KyzhSpDatas.TOKEN = "";
                                        KyzhSpDatas.UID = "";
                                        KyzhSpDatas.PRE_TOKEN = "";
                                        // 关闭悬浮窗
                                        FloatUtils.closeFloatWindow();
                                        // If the host registered a logout listener, it is notified
                                        // and only this page closes. Otherwise every activity
                                        // tracked in KyzhSdk.finishActivitys is finished and the
                                        // process is terminated.
                                        if (KyzhLib.logoutListener != null) {
                                            KyzhLib.logoutListener.success();
                                            finish();
                                        } else {
                                            //关闭所有Activity
                                            for (Activity finishActivity : KyzhSdk.finishActivitys) {
                                                finishActivity.finish();
                                            }
                                            // 关闭游戏
                                            System.exit(0);
                                        }
                                    }
                                });
                                break;

                        }
                        break;
                }
            }
        });
    };


    /**
     * Grid adapter for menu entries. Each cell shows either a remote icon or a bundled drawable,
     * plus the entry's name.
     */
    private class MenuAdapter extends BaseAdapter {
        List<BallInitBean.Menu> beans;
        private LayoutInflater mInflater;
        Context context;

        public MenuAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Keeps the caller's list reference as is and asks the grid to redraw from it.
         */
        void setData(List<BallInitBean.Menu> beans) {
            this.beans = beans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before setData has been called the grid reports zero cells instead of failing on a
            // null list.
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position. Click handling indexes newItems by position as
            // well.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Standard holder reuse: a fresh cell is inflated once and its two child views are
            // cached in the tag, and recycled cells read them back instead of searching again.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_activity_ball_item"), null, false);
                viewHolder = new ViewHolder();
                viewHolder.iv1 = convertView.findViewById(CPResourceUtil.getId("iv1"));
                viewHolder.tv1 = convertView.findViewById(CPResourceUtil.getId("tv1"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BallInitBean.Menu m = beans.get(i);

            // A non-empty icon URL takes priority and is loaded remotely. Otherwise iconRes, as
            // set on the built-in entries, is used.
            if (!TextUtils.isEmpty(m.icon)) {
                ImageUtils.loadImage((Activity) context, m.icon, viewHolder.iv1);
            } else {
                viewHolder.iv1.setImageResource(m.iconRes);
            }

            viewHolder.tv1.setText(m.name);
            return convertView;
        }

        class ViewHolder {
            ImageView iv1;
            TextView tv1;
        }
    }
}
