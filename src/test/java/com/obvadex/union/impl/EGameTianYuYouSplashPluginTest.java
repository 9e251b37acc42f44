/*
 * Robolectric tests of the channel splash: the image shown, the privacy dialog that opens 1500 ms
 * later, and what each answer leads to. Agreeing opens the game activity named in meta-data and
 * finishes the host, or, when the SDK's own splash activity is used, passes through a bridge
 * activity and a broadcast to the registered receiver. Refusing finishes every tracked activity
 * and kills the process.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EGameTianYuYouSplashPluginTest {
    private static final String GAME = "com.obvadex.union.example.GameActivity";
    private Activity host;
    private EGameTianYuYouSplashPlugin plugin;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new EGameTianYuYouSplashPlugin(host);
    }

    @Test
    public void splashShowsTheLandImageThenAgreeOpensTheGame() {
        plugin.showSplash(host);
        ViewGroup container = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        ImageView logo = (ImageView) container.getChildAt(0);
        // The land splash image is expected, checked by its drawable resource id.
        assertEquals(host.getResources().getIdentifier("eg_img_splash_land", "drawable", host.getPackageName()),
                shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The dialog is absent at 1499 ms and present at 1500 ms, which pins the delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        answerPrivacy(AlertDialog.BUTTON_POSITIVE);
        assertEquals(GAME, shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void refusingPrivacyFinishesAllAndKills() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is registered with a plug-in so that it sits in the shared list, which lets
        // finishAllActivitys finish it on refusal.
        new EGameTianYuYouSDKPlugin(game).onCreate(game);
        plugin.showSplash(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        ShadowProcess.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        new EGameTianYuYouSDKPlugin(game).onCreate(game);
        // The SDK's splash activity shows the same privacy dialog when created, and refusing there
        // has the same effect.
        Robolectric.buildActivity(EGameTianYuYouSplashActivity.class).setup();
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sdkSplashAgreeLeadsThroughTheBridgeToTheGame() {
        // The receiver must be registered before the bridge sends its broadcast, or the host would
        // never start the game.
        plugin.registerReceiver(host);
        plugin.showSplash(host);
        EGameTianYuYouSplashActivity splash = Robolectric.buildActivity(EGameTianYuYouSplashActivity.class)
                .setup().get();
        answerPrivacy(AlertDialog.BUTTON_POSITIVE);
        Intent bridge = shadowOf(splash).getNextStartedActivity();
        assertEquals(EGameTianYuYouBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        // The bridge activity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(EGameTianYuYouBridgeActivity.class, bridge).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GAME, shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // After the turn the receiver is unregistered and its field is cleared.
        assertNull(plugin.receiver);
        assertTrue(host.isFinishing());
    }

    @Test
    public void repeatedRegisterAndUnregisterAreHarmless() {
        plugin.registerReceiver(host);
        plugin.registerReceiver(host);
        Intent turn = new Intent(EGameTianYuYouSplashPlugin.SDK_TURN_ACTION);
        // A second register is ignored, so only one receiver matches the turn action.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(turn).size());
        plugin.unRegisterReceiver(host);
        // A second unregister is ignored and does not finish the host.
        plugin.unRegisterReceiver(host);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(turn).size());
        assertFalse(host.isFinishing());
    }

    /** Idles the main looper, answers the privacy dialog shown, and idles again. */
    private static void answerPrivacy(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
