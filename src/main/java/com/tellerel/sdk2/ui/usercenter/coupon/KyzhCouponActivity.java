/*
 * Lists the user's coupons and lets each one be claimed. initData installs a fresh adapter and
 * asks UserRequest.coupon for the list; the callback hands the list to the adapter, which redraws
 * the ListView. A claim button click calls UserRequest.getCoupon, and on success initData(false)
 * runs again, so the list is rebuilt with updated counts and no loading indicator. While the
 * adapter reports zero rows, the ListView shows the rl_empty view.
 */
package com.tellerel.sdk2.ui.usercenter.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.Coupon;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.CouponListListener;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.weight.TitleView;

import java.util.ArrayList;

public class KyzhCouponActivity extends KyzhBaseActivity {
    public static void start(Context context) {
        final Intent intent = new Intent(context, KyzhCouponActivity.class);
        context.startActivity(intent);
    }

    private ListView rvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_coupon"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("代金券");
        rvCoupon = findViewById(CPResourceUtil.getId("rvCoupon"));
        View empty = findViewById(CPResourceUtil.getId("rl_empty"));
        // The empty view shows whenever the adapter count is 0: before the first response arrives,
        // and when the server returns null or an empty list.
        rvCoupon.setEmptyView(empty);
        initData(true);

    }


    /**
     * Each call replaces the adapter with a new, empty one before the request is made, so the
     * empty view shows until the callback fills it. showLoading is true on first open and false on
     * a refresh after a claim.
     */
    private void initData(boolean showLoading) {
        final CouponAdapter adapter = new CouponAdapter(this);
        rvCoupon.setAdapter(adapter);
        UserRequest.coupon(KyzhCouponActivity.this, showLoading, new CouponListListener() {
            @Override
            public void getCouponList(ArrayList<Coupon> list) {
                adapter.setData(list);
            }
        });

    }

    private class CouponAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;

        ArrayList<Coupon> beans;

        public CouponAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(this.context);

        }

        /**
         * Keeps the caller's list reference and triggers a redraw. A null list is allowed because
         * getCount treats it as 0 rows.
         */
        public void setData(ArrayList<Coupon> beans) {
            this.beans = beans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (beans == null) {
                return 0;
            }
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            // Assumes beans is non-null; the ListView only asks for positions below getCount,
            // which is 0 when beans is null.
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so inflation and the
            // findViewById lookups happen only for new rows.
            if (convertView == null) {
                convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_coupon"), null, false);
                holder = new ViewHolder();
                holder.btGet = convertView.findViewById(CPResourceUtil.getId("btGet"));
                holder.tv2 = convertView.findViewById(CPResourceUtil.getId("tv2"));
                holder.tv3 = convertView.findViewById(CPResourceUtil.getId("tv3"));
                holder.tv4 = convertView.findViewById(CPResourceUtil.getId("tv4"));
                holder.tv5 = convertView.findViewById(CPResourceUtil.getId("tv5"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Coupon item = beans.get(position);

            holder.tv2.setText(item.jian);
            holder.tv3.setText(item.name);
            holder.tv4.setText("剩余可领取" + item.num + " 次");
            holder.tv5.setText("有效期至" + item.end_time);

            // num is compared as text, so only the exact string "0" disables the button; for
            // example "3" or a null num leaves it enabled with the claim style.
            holder.btGet.setEnabled(!TextUtils.equals(item.num, "0"));
            // Both branches set the background, text and colour, because a recycled row still
            // holds whatever state its previous coupon gave it.
            if (TextUtils.equals(item.num, "0")) {
                holder.btGet.setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("kyzhbgF5")));
                holder.btGet.setText("已领取");
                holder.btGet.setTextColor(getResources().getColor(CPResourceUtil.getColorId("kyzhtextColor")));
            } else {
                holder.btGet.setBackgroundResource(CPResourceUtil.getDrawableId("kyzh_login_button_bg_l_to_r"));
                holder.btGet.setText("领取");
                holder.btGet.setTextColor(Color.WHITE);
            }


            // The listener is replaced on every bind, so it captures this row's item and not the
            // coupon a recycled view showed before.
            holder.btGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserRequest.getCoupon(KyzhCouponActivity.this,item.id,new EmptyListener(){
                        @Override
                        public void notice() {
                            // Reloads the whole list so the claimed coupon's remaining count and
                            // button state come from the server.
                            initData(false);
                        }
                    });

                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView btGet, tv3, tv2,tv5,tv4;

        }
    }
}
