/*
 * Drives GameActivity end to end under Robolectric against a PlatformServer started on a local
 * port. It seeds one user and a notice, builds the game screen, then clicks buttons and fills the
 * SDK login screen in a fixed order. After each step it waits for the matching line to appear in
 * the game's output view. Helpers find views by name through CPResourceUtil, launch whatever
 * Activity the game last started, and pump the main looper so posted callbacks run. The server is
 * stopped in finally, so a failed step still frees the port.
 */
package com.tellerel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellerel.sdk2.utils.CPResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PlatformServer;

/**
 * Starts the example game under Robolectric (the Android host here) against the platform server
 * stand-in and plays it as a person would: init, login through the SDK's screen, role, notice,
 * float ball, pay, logout. It prints what the game sees. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.start(18765);
        try {
            server.addUser("player1", "123456", true);
            server.setNotice("42");
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // The trailing space lets "init " match both "init success" and "init error", so the
            // wait ends on either answer; the later waits work the same way.
            waitFor(game, "init ");
            tap(game, "登录");
            // The login button starts an SDK Activity rather than showing a view, so that screen
            // must be built by hand from the recorded Intent before its fields can be found.
            Activity login = next(game);
            tap(ShadowDialog.getLatestDialog(), "tv3");
            ((TextView) find(login, "etAccount")).setText("player1");
            ((TextView) find(login, "etPassword")).setText("123456");
            find(login, "btLogin").performClick();
            waitFor(game, "login ");
            tap(game, "上报角色");
            waitFor(game, "role ");
            tap(game, "公告");
            waitFor(game, "notice ");
            tap(game, "悬浮球");
            tap(game, "支付");
            // The pay screen is only launched and set up; no wait follows, so no pay line is
            // expected in the output.
            next(game);
            tap(game, "注销");
            System.out.println("=== the game's screen ===\n" + game.output.getText());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the recorded Intent and gives null when nothing was
        // started, so next must follow a click that really starts an Activity, and each launch can
        // be picked up only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("game -> SDK screen " + intent.getComponent().getShortClassName());
        // The target class is loaded by the name in the Intent, so one helper serves any SDK
        // screen.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(CPResourceUtil.getId(id));
    }

    private static void tap(Dialog dialog, String id) {
        dialog.findViewById(CPResourceUtil.getId(id)).performClick();
    }

    private static void tap(GameActivity game, String text) {
        // Buttons are found as siblings of the output view, because GameActivity puts every button
        // and the output into the same LinearLayout; a match needs the exact label text.
        ViewGroup root = (ViewGroup) game.output.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && text.equals(((Button) root.getChildAt(i)).getText().toString())) {
                root.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private static void waitFor(GameActivity game, String prefix) {
        // Polls for at most 10 seconds; if the text never appears, the loop just ends and the run
        // goes on.
        long end = System.currentTimeMillis() + 10_000;
        while (!game.output.getText().toString().contains(prefix) && System.currentTimeMillis() < end) {
            idle();
        }
    }

    private static void idle() {
        // Running the queued main-looper tasks delivers the Retrofit answers that NetCon posts to
        // the main Looper; the 10 ms sleep gives the network thread time to answer between polls.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
