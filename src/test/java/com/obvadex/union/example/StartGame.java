/*
 * Runs the whole flow end to end under Robolectric: it starts a local login server at the
 * meta-data URL, drives the channel Application through the proxy calls, shows the splash, agrees
 * to the privacy dialog, opens the game from the intent the launcher started, waits for the
 * asynchronous login, pays, and confirms the exit dialog.
 */
package com.obvadex.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.impl.EGameTianYuYouApplication;
import com.obvadex.union.impl.EGameTianYuYouSplashPlugin;
import com.obvadex.union.link.ISdkApplication;
import com.obvadex.union.server.LoginServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The example's start (mvn test -Dtest=StartGame): plays the host from the launcher to the game,
 * with the log printed to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        // The server listens on the same eg_login_url that tokenVerify posts to, so the login is
        // checked locally.
        HttpServer loginServer = LoginServer.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.obvadex.union.impl", PackageManager.GET_META_DATA)
                .metaData.getString("eg_login_url"));
        ISdkApplication application = new EGameTianYuYouApplication();
        // The proxy calls follow the order a proxy Application uses: plug-in name, then attaching
        // the base context, then create, then a configuration change.
        application.onApplicationPluginCreate("tianyuyou");
        application.onProxyAttachBaseContext(RuntimeEnvironment.getApplication());
        application.onProxyCreate();
        application.onProxyConfigurationChanged(new Configuration());

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        EGameTianYuYouSplashPlugin splash = new EGameTianYuYouSplashPlugin(launcher);
        splash.registerReceiver(launcher);
        splash.showSplash(launcher);
        // Two seconds is longer than the 1500 ms after which the splash tests expect the privacy
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(AlertDialog.BUTTON_POSITIVE);

        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Login finishes on another thread, so this polls for at most 100 × 50 ms = 5 s until a
        // current user is set.
        for (int i = 0; i < 100 && game.plugin.getCurrentUser() == null; i++) {
            Thread.sleep(50);
        }
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"cporder_sn\":\"A1\",\"amount\":6,\"product_name\":\"60 gems\",\"buynum\":1}");
        game.plugin.pay(game, payInfo);

        // Back goes to the plug-in's exit dialog, and the positive button confirms the exit.
        game.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        System.out.println("exit confirmed, game finishing: " + game.isFinishing());
        loginServer.stop(0);
    }

    private static void click(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
