/*
 * Builds a horizontal info row in code: a title, a right-aligned value that takes the remaining
 * width, and a clickable action text at the end. Setters change each part.
 */
package com.tellerel.sdk2.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 信息行: 左侧标题, 右侧内容, 最右可点击的操作文字
 */
public class InfoView extends LinearLayout {
    /**
     * Child order is fixed at title 0, info 1 and edit 2. The test helpers info and edit find the
     * value and the action by these indexes.
     */
    private final TextView tvTitle, tvInfo, tvEdit;

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 15 dp to pixels: at density 2 the padding is 30 px.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(context);
        addView(tvTitle);
        tvInfo = new TextView(context);
        tvInfo.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the value absorb all space the other two leave.
        addView(tvInfo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvEdit = new TextView(context);
        tvEdit.setPadding(pad, 0, 0, 0);
        addView(tvEdit);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setInfo(String info) {
        tvInfo.setText(info);
    }

    public void setEdit(String edit) {
        tvEdit.setText(edit);
    }

    public void onEditClick(View.OnClickListener listener) {
        tvEdit.setOnClickListener(listener);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }
}
