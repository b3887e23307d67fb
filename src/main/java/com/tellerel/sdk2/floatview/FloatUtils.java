/*
 * Adds a float ball to an Activity's DecorView, at the vertical middle of its start edge, and
 * keeps it in mFloatManager so it can be reshown or removed. openFloatWindow reuses the FloatView
 * for the same Activity and adds it only when it has no parent, so repeated calls do not stack
 * balls. closeFloatWindow removes the ball and clears both the manager and the FloatView instance.
 */
package com.tellerel.sdk2.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮球加在游戏 Activity 的 DecorView 上 (左侧边缘), 点击执行 setListener 设置的回调
 */
public class FloatUtils {

    public static FloatManager mFloatManager;
    private static View.OnClickListener listener;

    /**
     * The listener is applied on each openFloatWindow call, so it must be set before opening to
     * take effect.
     */
    public static void setListener(View.OnClickListener l) {
        listener = l;
    }

    public static void openFloatWindow(Activity activity) {
        FloatView view = FloatView.getInstance(activity);
        view.setOnClickListener(listener);
        if (view.getParent() == null) {
            // 48 dp converted to pixels; for example, density 3 gives a 144 px square.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        mFloatManager = new FloatManager(view);
    }

    public static void closeFloatWindow() {
        if (mFloatManager != null) {
            ((ViewGroup) mFloatManager.view.getParent()).removeView(mFloatManager.view);
            mFloatManager = null;
            FloatView.instance = null;
        }
    }

    public static class FloatManager {
        final FloatView view;

        FloatManager(FloatView view) {
            this.view = view;
        }

        /**
         * 重新显示悬浮球并置于最上层
         */
        public void notifyFloat() {
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
        }
    }
}
