/*
 * Lazily created singleton that runs a self-rescheduling Runnable on the main looper, calling
 * UserRequest.heartBeat every INTERVAL milliseconds.
 */
package com.tellerel.sdk2.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.request.UserRequest;

/**
 * 登录后每隔 INTERVAL 毫秒上报一次心跳, TOKEN 清空(退出登录)后停止
 */
public class HeartBeatManager {
    public static long INTERVAL = 60 * 1000;
    private static HeartBeatManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain, and only a later startHead restarts it.
            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                return;
            }
            UserRequest.heartBeat();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static synchronized HeartBeatManager getInstance() {
        if (instance == null) {
            instance = new HeartBeatManager();
        }
        return instance;
    }

    public void startHead(int delay) {
        // Removing first keeps a single chain, so two startHead calls still give one beat per 60
        // 000 ms, not two.
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, delay);
    }
}
