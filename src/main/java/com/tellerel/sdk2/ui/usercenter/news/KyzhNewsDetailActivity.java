/*
 * Shows one news item. start passes the item id in the "id" extra, and onCreate reads it and calls
 * UserRequest.getNewsDetail. The callback puts the title and time into two TextViews, decodes the
 * Base64 content into HTML text and hands it to initBrowser. initBrowser configures the WebView
 * and then renders that HTML.
 */
package com.tellerel.sdk2.ui.usercenter.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.NewsListItem;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.listener.NewListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.weight.TitleView;

public class KyzhNewsDetailActivity extends KyzhBaseActivity {
    private TextView tv1,tv2;
    private WebView webView;
    /**
     * The "id" key must match the getStringExtra call in onCreate.
     */
    public static void start(Context context,String id){
        Intent intent=new Intent(context,KyzhNewsDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_newsdetail"));

        TitleView titleView=findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("资讯公告");

        tv1 = findViewById(CPResourceUtil.getId("tv1"));
        tv2 = findViewById(CPResourceUtil.getId("tv2"));

        webView= findViewById(CPResourceUtil.getId("webview"));

        UserRequest.getNewsDetail(this, getIntent().getStringExtra("id"), new NewListener() {
            @Override
            public void getNew(NewsListItem.News news) {
                tv1.setText(news.title);
                tv2.setText(news.time);

                // The content arrives as Base64 with no line breaks. For example, "PHA+aGk8L3A+"
                // decodes to "<p>hi</p>". The bytes become a String in the platform default
                // charset, which is UTF-8 on Android.
                byte[] textByte= Base64.decode(news.content,Base64.NO_WRAP);
                String text=new String(textByte);
                initBrowser(text);
            }
        });


    }

    /**
     * Settings are applied before loadDataWithBaseURL, so they are in effect when the page is
     * rendered.
     */
    private void initBrowser(String data) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes any resources the HTML references load from the network each time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        Log.e("TAG", "initBrowser: "+data );
        // With a null base URL the page loads as about:blank, so relative links in the HTML have
        // no server to resolve against.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }


}
