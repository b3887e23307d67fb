/*
 * Shows the user's gift packs in a list and lets them claim one. onCreate builds the screen,
 * attaches an empty view and a GiftAdapter that starts with no data, then asks UserRequest.getGift
 * for the list. The callback hands the list to the adapter, which redraws the rows. Each row shows
 * an image, a card name and content text. Its button passes that gift's id to
 * UserRequest.getGiftCode.
 */
package com.tellerel.sdk2.ui.usercenter.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.Gift;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.GiftListListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.weight.TitleView;

import java.util.ArrayList;

/**
 * Screen for the gift list; its only state is the ListView, and the rows live in the adapter.
 */
public class KyzhGiftActivity extends KyzhBaseActivity {
    private ListView rvGift;

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhGiftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are looked up by name through CPResourceUtil, so each string must
        // match a resource name exactly, and a typo only shows up at run time.
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_gift"));
        rvGift=findViewById(CPResourceUtil.getId("rvGift"));

        TitleView titleView=findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("礼包");

        View empty=findViewById(CPResourceUtil.getId("rl_empty"));
        // The ListView shows this view whenever the adapter count is 0, which includes the time
        // before the request returns, since the adapter starts with null data.
        rvGift.setEmptyView(empty);
        // The adapter is built with this activity, so the Activity casts in getView hold.
        GiftAdapter adapter=new GiftAdapter(this);
        rvGift.setAdapter(adapter);
        // The callback replaces the adapter's data in one step and does not append, so a second
        // delivery would show only the newer list.
        UserRequest.getGift(this, new GiftListListener() {
            @Override
            public void getListGift(ArrayList<Gift> beans) {
                adapter.setData(beans);
            }
        });
    }

    /**
     * Keeps the list it was given by reference and builds rows on demand, reusing recycled views
     * through a ViewHolder kept in the view tag.
     */
    private  class GiftAdapter extends BaseAdapter {
        ArrayList<Gift> beans;
        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
        Context context;
        public GiftAdapter(Context context) {//构造函数
            this.context=context;
            this.mInflater = LayoutInflater.from(context);
        }
        /**
         * notifyDataSetChanged makes the ListView call getCount and getView again, so the new list
         * appears without rebuilding the adapter.
         */
        public void setData(ArrayList<Gift> beans){
            this.beans=beans;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView can ask for a count before the
            // first setData.
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, with no id taken from the gift.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflation and the findViewById lookups run once per new row; recycled rows take
            // their cached holder from the tag. With a null root, the item root's layout_
            // attributes are not applied.
            if (convertView == null) {
                convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_gift"), null, false);
                holder = new ViewHolder();
                holder.iv1 = convertView.findViewById(CPResourceUtil.getId("iv1"));
                holder.tv1 = convertView.findViewById(CPResourceUtil.getId("tv1"));
                holder.tv2 = convertView.findViewById(CPResourceUtil.getId("tv2"));
                holder.btGet=convertView.findViewById(CPResourceUtil.getId("btGet"));
                convertView.setTag(holder);
            } else {//否则直接从缓存中获得VIewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the click listener below can capture this row's gift.
            final Gift item=beans.get(i);

            //setImage
            ImageUtils.loadImage((Activity) context, item.header, holder.iv1);
            holder.tv1.setText(item.cardname);
            holder.tv2.setText(item.content);

            // A new listener is set on every bind, so a recycled row's button claims the gift now
            // shown in it and not the one it held before.
            holder.btGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because GiftAdapter is built with this activity in onCreate.
                    UserRequest.getGiftCode((Activity) context,item.id);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iv1;
            TextView tv1,tv2;
            Button btGet;
        }

    }
}
