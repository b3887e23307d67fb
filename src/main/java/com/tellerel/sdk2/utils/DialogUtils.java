/*
 * Builds and shows the SDK's modal dialogs (loading, area-code list, error, guest login, quick
 * re-login, identity verification, gift code, agreement consent, update and exit) from layouts
 * that CPResourceUtil looks up by name. Every method except showExitDialog stores its dialog in
 * the single static loadingDialog field. Click handlers read that field at click time, so they
 * dismiss whichever dialog was stored last. The login paths write session values into KyzhSpDatas
 * statics, and the guest path also persists them through SPUtils, before the caller's listener is
 * notified. All methods create and change views, so they must run on the UI thread.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.callback.ExitGameCallback;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.request.KyzhBaseUrl;
import com.tellerel.sdk2.http.request.LoginRequest;
import com.tellerel.sdk2.http.request.UserRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.IntListener;
import com.tellerel.sdk2.listener.LoginListener;
import com.tellerel.sdk2.manager.HeartBeatManager;
import com.tellerel.sdk2.ui.browser.BrowserActivity;

public class DialogUtils {

    /**
     * Handle to the dialog most recently shown by this class. Each show method overwrites it, and
     * dismissLoadingDialog sets it back to null only when that dialog was showing.
     */
    private static AlertDialog loadingDialog;

    /**
     * Shows a non-cancelable loading dialog with the given text. Any dialog still held in
     * loadingDialog is dismissed first, so only the new one is tracked.
     */
    public static void loadingStart(Context context, String content) {
        // The view is inflated with the application context, but the dialog itself is built with
        // the passed context, which must be able to host a window (normally an Activity).
        View view = View.inflate(context.getApplicationContext(),
                CPResourceUtil.getLayoutId("kyzh_loading_view"), null);

        TextView tv = view.findViewById(CPResourceUtil.getId("tv1"));
        tv.setText(content);

        if (loadingDialog != null){
            dismissLoadingDialog();
        }

        loadingDialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
                .setView(view).setCancelable(false).create();
        loadingDialog.show();
    }

    /**
     * Shows a titled list of area codes. Tapping an item passes its zero-based index to
     * listener.whichCheck and then dismisses the list. The list replaces loadingDialog without
     * closing a dialog that was already there.
     */
    public static void showListDialog(Context context, String[] listItem, IntListener listener) {
        loadingDialog = new AlertDialog.Builder(context).setTitle("请选择区号")
                .setItems(listItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.whichCheck(which);
                        loadingDialog.dismiss();
                    }
                }).create();
        loadingDialog.show();
    }

    /**
     * Shows an error titled "错误码:" plus the code, with msg as the body. The dialog is
     * non-cancelable, so the close text is the only way out. The listener may be null; in that
     * case close only dismisses.
     */
    public static void showExceptionDialog(Context context, String msg, String code,
                                           EmptyListener listener) {
        View view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_exception_view"), null);
        TextView tv1 = view.findViewById(CPResourceUtil.getId("tvTitle"));
        TextView tv2 = view.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tv3 = view.findViewById(CPResourceUtil.getId("tvClose"));
        tv1.setText("错误码:"+code);
        tv2.setText(msg);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.notice();
                }
                loadingDialog.dismiss();
            }
        });
        loadingDialog = new AlertDialog.Builder(context,
                CPResourceUtil.getStyleId("kyzhLoadingDialog")).setView(view).setCancelable(false).create();
        loadingDialog.show();
    }

    /**
     * Shows the guest account's user name and password with a login button. What the button does
     * depends on whether bean already carries a token.
     */
    public static void showGuestLoginView(Context context, AccountLogin bean,
                                          GuestLoginListener listener) {
        View view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_guest_login_view"),
                null);
        TextView tvUserName = view.findViewById(CPResourceUtil.getId("tvUserName"));
        TextView tvPassword = view.findViewById(CPResourceUtil.getId("tvPassword"));
        Button btLogin = view.findViewById(CPResourceUtil.getId("btLogin"));
        tvUserName.setText(bean.user_name);
        tvPassword.setText(bean.passwd);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no token, it logs in over the network using the shown credentials. On
                // success it dismisses and reports success; on failure the dialog stays open and
                // listener.error receives the user name.
                if (TextUtils.isEmpty(bean.token)) {
                    LoginRequest.accountLogin(context, bean.user_name, bean.passwd,
                            new LoginListener() {
                                @Override
                                public void login(Boolean login) {
                                    if (login) {
                                        loadingDialog.dismiss();
                                        listener.success();
                                    } else {
                                        listener.error(bean.user_name);
                                    }
                                }
                            });
                } else {
                    // With a token, there is no network call and the bean becomes the current
                    // session. The token is also stored as the pre-token, and idcard_verify == 1
                    // marks the account as verified.
                    KyzhSpDatas.TOKEN = bean.token;
                    KyzhSpDatas.PRE_TOKEN = bean.token;
                    KyzhSpDatas.IDCARD_VERIFY = bean.idcard_verify == 1;
                    // showVerify copies the verification flag, so a later showVerify(...) call
                    // does nothing for an already verified guest.
                    KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
                    SPUtils spUtils = new SPUtils(context);
                    KyzhSpDatas.UID = bean.login_uid;
                    KyzhSpDatas.GUEST_PASSWORD = bean.passwd;
                    KyzhSpDatas.GUEST_USERNAME = bean.user_name;
                    KyzhSpDatas.USERNAME = bean.user_name;
                    ToastUtils.showL(context, "登录成功");
                    // Only the pre-token and uid are persisted. The other session fields live only
                    // in the statics for this process.
                    spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
                    spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
                    loadingDialog.dismiss();
                    listener.success();
                }


            }
        });
        loadingDialog = new AlertDialog.Builder(context,
                CPResourceUtil.getStyleId("kyzhGuestLoginDialog")).setView(view).setCancelable(false).create();
        loadingDialog.show();
    }

    /**
     * Dismisses and forgets the tracked dialog. If a dialog exists but is not showing, the field
     * keeps the stale reference until the next show overwrites it.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Offers a quick login as the previous user, showing bean.user's name and avatar. bean.user
     * must be non-null. ImageUtils skips the avatar for an empty url.
     */
    public static void showPreLoginView(Activity context, BallInfo bean, EmptyListener listener) {
        View view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_prelogin_new"), null);
        ImageView avatar = view.findViewById(CPResourceUtil.getId("avatar"));
        TextView username = view.findViewById(CPResourceUtil.getId("username"));
        TextView use_other_account_login = view.findViewById(CPResourceUtil.getId("use_other_account_login"));
        Button login = view.findViewById(CPResourceUtil.getId("login"));

        username.setText(bean.user.user_name);
        ImageUtils.loadImage(context, bean.user.head, avatar);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button notifies the listener. "Use other account" just dismisses, with
                // no callback.
                loadingDialog.dismiss();
                listener.notice();
            }
        });
        use_other_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        // No setCancelable call is made, so Back or a tap outside can also close the dialog, again
        // without notifying the listener.
        loadingDialog = new AlertDialog.Builder(context,
                CPResourceUtil.getStyleId("kyzhPreLoginDialog")).setView(view).create();
        loadingDialog.show();
    }

    /**
     * Shows the real-name verification form only while KyzhSpDatas.showVerify is false. When it is
     * true, the method returns with no dialog and no callback.
     */
    public static void showVerify(Activity context) {
        if (!KyzhSpDatas.showVerify) {
            View view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_verify"), null);
            TextView why_tv_commit = view.findViewById(CPResourceUtil.getId("why_tv_commit"));
            EditText et_input_id_card = view.findViewById(CPResourceUtil.getId("et_input_id_card"));
            ImageView iv_clear_card_name = view.findViewById(CPResourceUtil.getId("iv_clear_card_name"));
            EditText et_input_id_card_number = view.findViewById(CPResourceUtil.getId("et_input_id_card_number"));
            ImageView iv_clear_card_number = view.findViewById(CPResourceUtil.getId("iv_clear_card_number"));
            why_tv_commit.setOnClickListener(v -> {
                // Name and ID number are trimmed and passed to UserRequest.verify. The lambda is
                // the completion path: it closes the form and sets showVerify so the form is not
                // offered again.
                UserRequest.verify(context, et_input_id_card.getText().toString().trim(),
                        et_input_id_card_number.getText().toString().trim(),
                        () -> {
                            DialogUtils.dismissLoadingDialog();
                            KyzhSpDatas.showVerify = true;

                            // With no token, the account listener gets an error. Otherwise it
                            // receives the token and uid, and heartbeat reporting starts via
                            // startHead(0). In both cases the hosting activity is finished
                            // afterwards.
                            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                KyzhLib.accountListener.error("登录失败");
                            } else {
                                KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                HeartBeatManager.getInstance().startHead(0);
                            }

                            context.finish();
                        });
            });


            // Built as non-cancelable, so Back does not close the form.
            loadingDialog = new AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhGuestLoginDialog"))
                    .setCancelable(false).setView(view).create();
            loadingDialog.show();

            // Wires the clear icons for both input fields once the form is shown.
            verifyInitListener(et_input_id_card, iv_clear_card_name, et_input_id_card_number,
                    iv_clear_card_number);


        }
    }

    /**
     * For each of the two fields, shows its clear icon while the text is non-empty and hides it
     * (GONE) when empty. Tapping an icon empties its field, which fires the watcher again and
     * hides the icon.
     */
    public static void verifyInitListener(EditText et_input_id_card, ImageView iv_clear_card_name, EditText et_input_id_card_number, ImageView iv_clear_card_number) {
        et_input_id_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入文本之前时的状态

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // onTextChanged receives the field's full new text, so the check follows the
                // current content. For example, deleting the last character leaves length 0, which
                // hides the icon.
                if (s != null && !s.toString().isEmpty()) {
                    iv_clear_card_name.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_card_name.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入文本之后的状态

            }
        });

        et_input_id_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入文本之前时的状态

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null && !s.toString().isEmpty()) {
                    iv_clear_card_number.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_card_number.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入文本之后的状态

            }
        });

        iv_clear_card_name.setOnClickListener(v -> et_input_id_card.setText(""));
        iv_clear_card_number.setOnClickListener(v -> et_input_id_card_number.setText(""));

    }

    /**
     * Shows a gift code by reusing the error layout, with the close text changed to a copy button.
     * Copying puts the code on the clipboard, shows a toast and dismisses the dialog.
     */
    public static void showGiftDialog(Activity context, String data) {
        View view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_exception_view"), null);
        TextView tv1 = view.findViewById(CPResourceUtil.getId("tvTitle"));
        TextView tv2 = view.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tv3 = view.findViewById(CPResourceUtil.getId("tvClose"));
        tv1.setText("礼包码");
        tv2.setText(data);
        tv3.setText("复制");
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service comes from the static KyzhSdk.Kyzhcontext, which must
                // already be set by SDK initialisation. The clip label is the current Unix time in
                // seconds.
                ClipboardManager cmb = (ClipboardManager) KyzhSdk.Kyzhcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("" + System.currentTimeMillis() / 1000L, data));
                ToastUtils.showL(context, "礼包码复制成功,请进入游戏使用");
                dismissLoadingDialog();
            }
        });
        loadingDialog = new AlertDialog.Builder(context,
                CPResourceUtil.getStyleId("kyzh_exception_view")).setView(view).create();
        loadingDialog.show();
    }

    /**
     * Shows the agreement consent dialog with two tappable links. Rejecting closes every activity
     * in the task and ends the process. Accepting records KYZH_FIRSTSHOW as true, then calls
     * listener.notice.
     */
    public static void showPactDialog(Activity context, EmptyListener listener) {
        View view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_pact"), null);
        TextView tv1 = view.findViewById(CPResourceUtil.getId("tv1"));
        TextView tv2 = view.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tv3 = view.findViewById(CPResourceUtil.getId("tv2"));
        TextView tv4 = view.findViewById(CPResourceUtil.getId("tv3"));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("首先感谢您的信任和使用。\n" +
                "当您使用前请仔细阅读《用户注册协议》和《隐私政策》，了解我们对您个人信息的处理规则及申请权限的目的。\n" +
                "我们深知个人隐私的重要性，在您使用我们的产品和服务时所提供的个人信息将只用于本《隐私政策》中规定的用途。为了您更好的使用本产品，请您在使用前仔细阅读并确认您已充分理解本《隐私政策》");

        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, "用户协议", KyzhHttpUrl.yonghu);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn in the kyzhtextColor colour with no underline; the same
                // styling is used for both links.
                ds.setColor(context.getResources().getColor(CPResourceUtil.getColorId("kyzhtextColor")));
                ds.setUnderlineText(false);
            }

        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, "隐私政策", KyzhHttpUrl.yinsi);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(CPResourceUtil.getColorId("kyzhtextColor")));
                ds.setUnderlineText(false);
            }

        };

        // The offsets index into the text appended above. 23 to 31 (end exclusive) covers 《用户注册协议》
        // and 32 to 38 covers 《隐私政策》. Any edit to the first two sentences shifts these ranges, so
        // they must be recounted.
        ssb.setSpan(clickableSpan1, 23, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickableSpan2, 32, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv2.setText(ssb);

        // LinkMovementMethod makes the clickable spans react to taps; without it the spans are
        // drawn but do nothing.
        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                // finishAffinity followed by System.exit(0) ends the whole game process, so
                // nothing runs after this click.
                context.finishAffinity();
                System.exit(0);
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SPUtils(context).putBoolean(SPUtils.KYZH_FIRSTSHOW, true);
                dismissLoadingDialog();
                listener.notice();
            }
        });
        // Any tracked dialog is dismissed and cleared here even if it is not showing, before the
        // non-cancelable consent dialog takes its place.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new AlertDialog.Builder(context,
                CPResourceUtil.getStyleId("kyzhPactDialog")).setCancelable(false).setView(view).create();
        loadingDialog.show();
    }



    /**
     * Shows an update prompt by reusing the consent layout. The exit button ends the process as in
     * showPactDialog. The download button opens KyzhBaseUrl.loadsrc with an ACTION_VIEW intent, or
     * shows a toast when that is empty.
     */
    public static void showUpApp(Activity context) {
        View view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_pact"), null);
        TextView tv1 = view.findViewById(CPResourceUtil.getId("tv1"));
        TextView tv2 = view.findViewById(CPResourceUtil.getId("tvContent"));
        TextView tv3 = view.findViewById(CPResourceUtil.getId("tv2"));
        TextView tv4 = view.findViewById(CPResourceUtil.getId("tv3"));
        tv1.setText("检测到有新版本");
        tv4.setText("去下载");
        tv2.setText("发现新版本");
        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                context.finishAffinity();
                System.exit(0);
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is never dismissed on this path and cannot be cancelled, so it stays
                // on screen when the user returns from the download page.
                if (TextUtils.isEmpty(KyzhBaseUrl.loadsrc)) {
                    ToastUtils.showL(context, "未配置下载链接");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(KyzhBaseUrl.loadsrc));
                    context.startActivity(intent);
                }


            }
        });
        loadingDialog = new AlertDialog.Builder(context,
                CPResourceUtil.getStyleId("kyzhPactDialog")).setCancelable(false).setView(view).create();
        loadingDialog.show();
    }

    /**
     * The exit confirmation is kept in a local variable, so it never replaces or touches
     * loadingDialog.
     */
    public static void showExitDialog(Activity activity,ExitGameCallback callback){
        View view = View.inflate(activity,CPResourceUtil.getLayoutId("kyzh_dialog_exit"),null);

        AlertDialog dialog = new AlertDialog.Builder(activity, CPResourceUtil.getStyleId("exitDialog")).
                setCancelable(false).setView(view).create();

        Button cancel = view.findViewById(CPResourceUtil.getId("exit_cancel"));
        Button confirm = view.findViewById(CPResourceUtil.getId("exit_confirm"));

        // Confirm only reports true and leaves the dialog open; closing it is left to whatever the
        // callback does.
        confirm.setOnClickListener((v) -> callback.run(true));

        // Cancel reports false and then closes the dialog.
        cancel.setOnClickListener((v) -> {
            callback.run(false);
            dialog.dismiss();
        });

        dialog.show();
    }
}
