/*
 * Each test gets a fresh local PlatformServer and a cleared, static SDK session, and both are torn
 * down after the test. A test calls initGame first, which runs the SDK's two init steps and waits
 * for the init callback. It then calls loginAs, which seeds a verified account on the server and
 * logs in through the SDK. Both helpers block in await, which drives the main looper until their
 * condition holds.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.http.request.LoginRequest;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

/** Starts the server stand-in, resets the SDK session and lets a test init and log in as a game. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;

    @Before
    public void startServer() {
        // The port is fixed, so stopServer must run before the next test starts. Otherwise
        // HttpServer cannot bind the port again and start throws UncheckedIOException.
        server = PlatformServer.start(18765);
        // The SDK keeps its session in static fields that outlive a test. Without this reset, a
        // token left from an earlier test would make loginAs's wait on a non-empty TOKEN pass
        // before the new login finishes.
        KyzhSpDatas.HASINIT = false;
        KyzhSpDatas.TOKEN = KyzhSpDatas.PRE_TOKEN = KyzhSpDatas.UID = KyzhSpDatas.USERNAME = "";
        KyzhSpDatas.IDCARD_VERIFY = KyzhSpDatas.showVerify = false;
        // The activity list is static too, so activities built by earlier tests would otherwise
        // stay in it.
        KyzhSdk.activitys.clear();
        FloatUtils.closeFloatWindow();
    }

    @After
    public void stopServer() {
        // Closes any loading dialog that a request in this test left open before the server goes
        // away.
        DialogUtils.dismissLoadingDialog();
        server.stop();
    }

    /** The game's start: KyzhSdk.init in its Application, KyzhLib.init in its activity. */
    protected Activity initGame() {
        KyzhSdk.init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is held in a one-element array because the anonymous listener cannot assign a
        // local variable, but it can write into an effectively final array.
        boolean[] done = {false};
        // Only success sets the flag. If init reports error, the flag stays false and await fails
        // with "timed out" after 10 s.
        KyzhLib.init(game, "1001", "loginKey", "payKey", false, false, new InitListener() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void error() {
            }
        });
        await(() -> done[0]);
        return game;
    }

    /** Logs a new verified user in through the SDK's account login; returns the uid. */
    protected String loginAs(Activity game, String name) {
        String uid = server.addUser(name, "pass123", true);
        // The login callback is ignored. Completion is detected instead by KyzhSpDatas.TOKEN
        // turning non-empty, which startServer reset to "".
        LoginRequest.accountLogin(game, name, "pass123", login -> { });
        await(() -> !KyzhSpDatas.TOKEN.isEmpty());
        return uid;
    }

    /** Runs the main looper until the condition holds (network answers arrive there), 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs every task already posted to the main looper. The short sleep after it gives
            // background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more, so one that became true right at the deadline still
        // passes. A false condition fails the test with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
