/*
 * Builds a title bar in code: a back icon at the start that closes the hosting activity, and a
 * title centered over the whole bar. Setters change the title text, the colors and the icon.
 */
package com.tellerel.sdk2.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.utils.CPResourceUtil;

/**
 * 标题栏: 左侧返回按钮关闭所在页面, 中间标题
 */
public class TitleView extends FrameLayout {
    private final ImageView ivBack;
    private final TextView tvTitle;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 dp to pixels, for example 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        ivBack = new ImageView(context);
        ivBack.setPadding(pad, pad, pad, pad);
        ivBack.setImageResource(CPResourceUtil.getDrawableId("ic_back"));
        // The view's context is cast to Activity, so the bar must be inflated inside an activity.
        // Its back icon closes only that activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        addView(ivBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        tvTitle = new TextView(context);
        // The size is in scaled pixels.
        tvTitle.setTextSize(18);
        // The title is centered on the whole bar, so the back icon's width does not shift it.
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setBackBtnRes(int resId) {
        ivBack.setImageResource(resId);
    }

    public void setTextColor(int color) {
        tvTitle.setTextColor(color);
    }
}
