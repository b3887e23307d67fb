/*
 * Enum singleton that caches the floating-ball menu. init() fetches it through
 * UserRequest.getBallMenu, stores it in data and pushes it to each listener currently registered.
 */
package com.tellerel.sdk2.manager;

import com.tellerel.sdk2.beans.BallInitBean;
import com.tellerel.sdk2.http.request.UserRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球菜单: 登录后向服务器取一次, 通知所有监听者; 后注册的监听者立即拿到已有数据
 */
public enum BallInitManager {
    INSTANCE;

    private BallInitBean data;
    private final List<OnDataChangeListener> listeners = new ArrayList<>();

    public void init() {
        UserRequest.getBallMenu(bean -> {
            data = bean;
            for (OnDataChangeListener l : listeners) {
                l.onDataChange(bean);
            }
        });
    }

    public void addOnDataChangeListener(OnDataChangeListener listener) {
        listeners.add(listener);
        // data is null until the first init() succeeds; until then a new listener waits for init's
        // callback.
        if (data != null) {
            listener.onDataChange(data);
        }
    }

    public void removeOnDataChangeListener(OnDataChangeListener listener) {
        listeners.remove(listener);
    }

    public interface OnDataChangeListener {
        void onDataChange(BallInitBean bean);
    }
}
