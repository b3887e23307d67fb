/*
 * An ImageView showing the ic_user_center drawable, cached in one static instance. getInstance
 * returns that instance while it belongs to the given Activity, and builds a new one otherwise.
 */
package com.tellerel.sdk2.floatview;

import android.app.Activity;
import android.widget.ImageView;

import com.tellerel.sdk2.utils.CPResourceUtil;

/**
 * 悬浮球: 每个 Activity 一个实例, 切换 Activity 时重新创建
 */
public class FloatView extends ImageView {

    static FloatView instance;

    private FloatView(Activity activity) {
        super(activity);
        setImageResource(CPResourceUtil.getDrawableId("ic_user_center"));
    }

    public static FloatView getInstance(Activity activity) {
        if (instance == null || instance.getContext() != activity) {
            instance = new FloatView(activity);
        }
        return instance;
    }
}
