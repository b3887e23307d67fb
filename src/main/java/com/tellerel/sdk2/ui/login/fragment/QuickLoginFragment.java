/*
 * Two-button screen: one button starts the game-box login through KyzhLoginUtils.loginByApp with
 * the host activity, and the other switches the host back to account login.
 */
package com.tellerel.sdk2.ui.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerel.sdk2.listener.FinishActivityListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.KyzhLoginUtils;

/**
 * 游戏盒子一键登录, 结果由 KyzhLoginActivity.onActivityResult 处理
 */
public class QuickLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_login_quick"), container, false);
        view.findViewById(CPResourceUtil.getId("btQuickLogin")).setOnClickListener(v -> KyzhLoginUtils.loginByApp(getActivity()));
        // The host activity must implement FinishActivityListener, or this cast throws.
        view.findViewById(CPResourceUtil.getId("tvOtherLogin")).setOnClickListener(v -> ((FinishActivityListener) getActivity()).showOtherLoginFragment());
        return view;
    }
}
