/*
 * Builds the real-name form from the kyzh_dialog_verify layout, taking token and uid from its
 * arguments, and on submit sends the trimmed name and ID number through UserRequest.verify. When
 * that succeeds, the callback closes the loading dialog and sets showVerify. It then reports the
 * login or an error to KyzhLib.accountListener and asks the host, which must implement
 * FinishActivityListener, to finish. The heartbeat is started only when a token is present.
 */
package com.tellerel.sdk2.ui.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.FinishActivityListener;
import com.tellerel.sdk2.manager.HeartBeatManager;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.DialogUtils;

/**
 * 登录后未实名: 实名认证表单, 认证成功后完成登录 (同 DialogUtils.showVerify)
 */
public class AntiAddictionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_dialog_verify"), container, false);
        // The caller must supply a Bundle with these keys, as showVerifyFragment(token, uid)
        // supplies them. Without arguments, getArguments() returns null and this line throws.
        String token = getArguments().getString("token");
        String uid = getArguments().getString("uid");
        TextView why_tv_commit = view.findViewById(CPResourceUtil.getId("why_tv_commit"));
        EditText et_input_id_card = view.findViewById(CPResourceUtil.getId("et_input_id_card"));
        ImageView iv_clear_card_name = view.findViewById(CPResourceUtil.getId("iv_clear_card_name"));
        EditText et_input_id_card_number = view.findViewById(CPResourceUtil.getId("et_input_id_card_number"));
        ImageView iv_clear_card_number = view.findViewById(CPResourceUtil.getId("iv_clear_card_number"));
        DialogUtils.verifyInitListener(et_input_id_card, iv_clear_card_name, et_input_id_card_number, iv_clear_card_number);

        why_tv_commit.setOnClickListener(v -> UserRequest.verify(getActivity(), et_input_id_card.getText().toString().trim(),
                et_input_id_card_number.getText().toString().trim(), () -> {
                    DialogUtils.dismissLoadingDialog();
                    KyzhSpDatas.showVerify = true;
                    // An empty token means there is no login to report, so the game receives an
                    // error; the activity still finishes in both branches.
                    if (TextUtils.isEmpty(token)) {
                        KyzhLib.accountListener.error("登录失败");
                    } else {
                        KyzhLib.accountListener.success(token, uid);
                        // A delay of 0 posts the first beat at once, and only after the game has
                        // been told of the login.
                        HeartBeatManager.getInstance().startHead(0);
                    }
                    ((FinishActivityListener) getActivity()).finishActivity();
                }));
        return view;
    }
}
