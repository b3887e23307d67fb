/*
 * Lists news notices and opens one in a detail screen when it is tapped. onCreate sets the title
 * and empty view, then initView attaches the adapter and click handler, and initData requests page
 * 1 through UserRequest.getNews. The callback stores the list in the activity's beans field and
 * also gives it to the adapter. A tap reads the same list by position and starts
 * KyzhNewsDetailActivity with that item's id.
 */
package com.tellerel.sdk2.ui.usercenter.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.NewsListItem;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.NewsListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.weight.TitleView;

import java.util.ArrayList;
import java.util.List;

public class KyzhNewsActivity extends KyzhBaseActivity {
    private ListView rvNews;
    private NewsAdapter adapter;
    /**
     * The same list object the adapter shows. The click handler indexes into it, so it must be set
     * together with the adapter's data.
     */
    private List<NewsListItem.News> beans;

    public static void start(Context context){
        Intent intent=new Intent(context,KyzhNewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_news"));

        TitleView titleView=findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("资讯公告");

        rvNews=findViewById(CPResourceUtil.getId("rvNews"));
        View empty=findViewById(CPResourceUtil.getId("rl_empty"));
        rvNews.setEmptyView(empty);
        // initView must run before initData, because the request callback calls adapter.setData
        // and would hit a null adapter otherwise.
        initView();
        initData();
    }

    private void initData(){
        getData(this);
    }

    private void initView() {
        adapter=new NewsAdapter(this);
        rvNews.setAdapter(adapter);

        rvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the clicked position is also the index into
                // beans. For example, tapping the third row opens beans.get(2).id.
                KyzhNewsDetailActivity.start(KyzhNewsActivity.this,beans.get(position).id);
            }
        });
    }


    private void getData(Activity activity){
        // Always asks for page 1. The page and totalPage values the callback receives do not
        // change what is requested.
        UserRequest.getNews(activity, 1, new NewsListener() {
            @Override
            public void listener(int page, int totalPage, ArrayList<NewsListItem.News> beans) {
                // Both references get the same list, so row positions and the click handler's
                // indexes stay in step.
                KyzhNewsActivity.this.beans=beans;
                adapter.setData(beans);
            }
        });
    }

    /**
     * Holds the news list and builds each row from its title and time, reusing recycled views
     * through a ViewHolder kept in the view tag.
     */
    private  class NewsAdapter extends BaseAdapter {
        ArrayList<NewsListItem.News> beans;
        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
        public NewsAdapter(Context context) {//构造函数
            this.mInflater = LayoutInflater.from(context);
        }
        public void setData(ArrayList<NewsListItem.News> beans){
            this.beans=beans;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // Returns zero until the first setData, so the empty view shows while the request is
            // pending.
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its two TextViews are cached in the tag. A recycled row
            // reuses the cached holder and only gets new text below.
            if (convertView == null) {
                convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_news"), null, false);
                holder = new ViewHolder();
                holder.tvTitle = convertView.findViewById(CPResourceUtil.getId("tvTitle"));
                holder.tvTime = convertView.findViewById(CPResourceUtil.getId("tvTime"));
                convertView.setTag(holder);
            } else {//否则直接从缓存中获得VIewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            NewsListItem.News item=beans.get(i);
            holder.tvTitle.setText(item.title);
            holder.tvTime.setText(item.time);

            return convertView;
        }

        class ViewHolder {
            TextView tvTitle, tvTime;
        }
    }

}
