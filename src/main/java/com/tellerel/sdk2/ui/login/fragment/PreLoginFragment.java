/*
 * Shows the saved account's name and avatar, taken from the BallInfo given to newInstance. The two
 * buttons report through the LoginListener passed in the same call.
 */
package com.tellerel.sdk2.ui.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.listener.LoginListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;

/**
 * 已保存账号: 登录 -> login(true), 使用其他账号 -> login(false)
 */
public class PreLoginFragment extends Fragment {
    private BallInfo ballInfo;
    private LoginListener listener;

    /**
     * Both values are stored on fields, not in arguments. Both must be non-null, because
     * onCreateView reads ballInfo.user and the click handlers call listener directly.
     */
    public static PreLoginFragment newInstance(BallInfo ballInfo, LoginListener listener) {
        PreLoginFragment fragment = new PreLoginFragment();
        fragment.ballInfo = ballInfo;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_dialog_prelogin_new"), container, false);
        ImageView avatar = view.findViewById(CPResourceUtil.getId("avatar"));
        TextView username = view.findViewById(CPResourceUtil.getId("username"));
        TextView use_other_account_login = view.findViewById(CPResourceUtil.getId("use_other_account_login"));
        Button login = view.findViewById(CPResourceUtil.getId("login"));
        username.setText(ballInfo.user.user_name);
        // The avatar is loaded from the user's head value into the avatar view, with the activity
        // as context.
        ImageUtils.loadImage(getActivity(), ballInfo.user.head, avatar);
        login.setOnClickListener(v -> listener.login(true));
        use_other_account_login.setOnClickListener(v -> listener.login(false));
        return view;
    }
}
