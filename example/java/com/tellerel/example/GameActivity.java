/*
 * Builds a screen in code: a vertical column of buttons, each bound to one KyzhLib call, followed
 * by a text view that collects every callback result. Every listener funnels into show, which logs
 * under the Game tag and appends a line, so the output grows in the order answers arrive.
 * KyzhLib.init is called last in onCreate, once output and the buttons exist. ExampleGame reads
 * output and clicks the buttons by their labels.
 */
package com.tellerel.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.PayListener;

/**
 * The example game's screen: it initialises the SDK and offers its calls, showing every answer
 * on the screen and in the log.
 */
public class GameActivity extends Activity {

    public static final String APP_ID = "1001";
    /**
     * Public so ExampleGame can read the collected lines and reach the button column through its
     * parent.
     */
    public TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        output = new TextView(this);
        addButton(root, "登录", () -> KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                show("login success uid=" + uid);
            }

            @Override
            public void error(String msg) {
                show("login error " + msg);
            }
        }));
        // The current time in milliseconds is appended to "cp", so clicks in different
        // milliseconds send different first values.
        addButton(root, "支付", () -> KyzhLib.startPay(this, "cp" + System.currentTimeMillis(), "1", "6",
                "role1", "ext", "g1", "60钻石", new PayListener() {
                    @Override
                    public void success(String order) {
                        show("pay success " + order);
                    }

                    @Override
                    public void error(String msg) {
                        show("pay error " + msg);
                    }
                }));
        // The role report answers through a GuestLoginListener built by answer, so its lines start
        // with "role".
        addButton(root, "上报角色", () -> KyzhLib.pushRoleInfo("勇者", "role1", "10", "999", "1", "一区",
                answer("role")));
        addButton(root, "公告", () -> KyzhLib.noticeID(this, new NoticeListener() {
            @Override
            public void success(String id) {
                show("notice " + id);
            }

            @Override
            public void error(String msg) {
                show("notice error " + msg);
            }
        }));
        addButton(root, "悬浮球", () -> KyzhLib.openFloatingView(this));
        // The lambda takes no arguments and only ever writes "logout success".
        addButton(root, "注销", () -> KyzhLib.logOut(() -> show("logout success")));
        root.addView(output);
        setContentView(root);
        KyzhLib.init(this, APP_ID, "loginKey", "payKey", false, false, new InitListener() {
            @Override
            public void success() {
                show("init success");
            }

            @Override
            public void error() {
                show("init error");
            }
        });
    }

    /**
     * Builds a listener whose lines start with the given name; for example, answer("role") writes
     * "role success", or "role error" followed by the message.
     */
    private GuestLoginListener answer(String name) {
        return new GuestLoginListener() {
            @Override
            public void success() {
                show(name + " success");
            }

            @Override
            public void error(String msg) {
                show(name + " error " + msg);
            }
        };
    }

    /**
     * Buttons are appended in call order, so the output view added after them sits below them all.
     */
    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    /**
     * Each answer goes both to logcat and to the screen, one per line.
     */
    private void show(String line) {
        Log.i("Game", line);
        output.append(line + "\n");
    }
}
