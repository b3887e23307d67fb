/*
 * Shows the recharge history returned by UserRequest.getPayHistory. onCreate binds the title, the
 * two header text views and the list, attaches an adapter and requests one page. The listener
 * writes the total money and order count into the header and hands the order list to
 * PayHistoryAdapter, which renders one recycled row per order. The ListView shows the empty-state
 * view whenever the adapter reports no rows.
 */
package com.tellerel.sdk2.ui.usercenter.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.PayHistory;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.PayHistoryListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.weight.TitleView;

import java.util.ArrayList;

public class KyzhPayHistoryActivity extends KyzhBaseActivity {

    private ListView rvPayHistory;

    /**
     * Page number sent with the request; it starts at 1 and nothing in this class changes it.
     */
    private int page = 1;
    private TextView tv2;
    private TextView tv1;
    private PayHistoryAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhPayHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_payhistory"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("充值记录");

        tv1 = findViewById(CPResourceUtil.getId("tv1"));
        tv2 = findViewById(CPResourceUtil.getId("tv2"));
        rvPayHistory = findViewById(CPResourceUtil.getId("rvPayHistory"));

        View rl_empty = findViewById(CPResourceUtil.getId("rl_empty"));
        // ListView swaps in rl_empty while getCount returns 0, which also covers the time before
        // the first response arrives.
        rvPayHistory.setEmptyView(rl_empty);
        // initView must run before getData so that adapter exists when the callback calls setData.
        initView();
        initData();
        getData();
    }

    private void getData() {
        UserRequest.getPayHistory(this, page, new PayHistoryListener() {
            @Override
            public void payHistory(String totalCount, String totalMoney, int pageSize, int curpageCount, ArrayList<PayHistory.Order> ps) {
                tv1.setText(totalMoney);
                tv2.setText("共计" + totalCount + " 笔");
                adapter.setData(ps);
            }
        });
    }

    private void initView() {
        adapter = new PayHistoryAdapter(this);
        rvPayHistory.setAdapter(adapter);
    }

    private void initData() {

    }

    /**
     * Adapter over the order list; beans stays null until the first setData, and getCount treats
     * null as empty, so getView and getItem are not asked for rows before data arrives.
     */
    private class PayHistoryAdapter extends BaseAdapter {
        private ArrayList<PayHistory.Order> beans;
        private LayoutInflater mInflater;
        private Context context;

        public PayHistoryAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        void setData(ArrayList<PayHistory.Order> s) {
            // The caller's list is stored as the same reference, then notifyDataSetChanged makes
            // the ListView redraw its rows.
            this.beans = s;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with their child views cached in a
            // ViewHolder stored as the row's tag to avoid repeated lookups while scrolling.
            if (convertView == null) {
                convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_payhistory"), null, false);
                holder = new ViewHolder();
                holder.iv1 = convertView.findViewById(CPResourceUtil.getId("iv1"));
                holder.tv1 = convertView.findViewById(CPResourceUtil.getId("tv1"));
                holder.tv2 = convertView.findViewById(CPResourceUtil.getId("tv2"));
                holder.tv3 = convertView.findViewById(CPResourceUtil.getId("tv3"));
                holder.tv4 = convertView.findViewById(CPResourceUtil.getId("tv4"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PayHistory.Order order = beans.get(position);

            // The cast holds because the adapter is only constructed with this activity as its
            // context.
            ImageUtils.loadImage((Activity) context, order.icon, holder.iv1);
            holder.tv1.setText(order.payment);
            holder.tv2.setText(order.money);
            holder.tv3.setText(order.order_time);
            holder.tv4.setText(order.status);

            return convertView;


        }

        class ViewHolder {
            ImageView iv1;
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
        }
    }
}
