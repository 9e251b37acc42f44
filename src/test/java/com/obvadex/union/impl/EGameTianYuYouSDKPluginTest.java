/*
 * Robolectric tests of the channel plug-in against a local login server and the channel SDK's log,
 * checking what the game's listeners receive. Each test builds a fresh activity and plug-in wired
 * to one Recorder, whose queue turns asynchronous callbacks into ordered lines that the test waits
 * on; the SDK's listener is called directly to act as the channel. The login server starts on the
 * first setUp at the plug-in package's meta-data URL and stops after the class. sdkLog reads the
 * lines logged under the tag TYRSDK, and setUp clears the log so that each test sees only its own
 * calls.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnLogoutListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.ISdkApplication;
import com.obvadex.union.server.LoginServer;
import com.sun.net.httpserver.HttpServer;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EGameTianYuYouSDKPluginTest {
    private static HttpServer loginServer;
    private final Recorder recorder = new Recorder();
    private Activity activity;
    private EGameTianYuYouSDKPlugin plugin;

    @Before
    public void setUp() throws Exception {
        // Static and started only on the first setUp, so one server serves every test in the class
        // and is reused.
        if (loginServer == null) {
            loginServer = LoginServer.start(RuntimeEnvironment.getApplication().getPackageManager()
                    .getApplicationInfo("com.obvadex.union.impl", PackageManager.GET_META_DATA)
                    .metaData.getString("eg_login_url"));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new EGameTianYuYouSDKPlugin(activity.getApplicationContext());
        plugin.setOnLoginListener(recorder);
        plugin.setOnPayListener(recorder);
        plugin.setOnLogoutListener(recorder);
        // Puts the activity into the static activity list, which finishAllActivitys and the exit
        // tests act on.
        plugin.onCreate(activity);
        // Cleared after setup, so the expected SDK lines begin with what the test itself triggers.
        ShadowLog.clear();
    }

    @AfterClass
    public static void stopLoginServer() {
        loginServer.stop(0);
    }

    @Test
    public void loginIsVerifiedAndASecondLoginSkipsInit() throws Exception {
        plugin.login(activity);
        // recorder.next waits up to 10 s for the asynchronous login; the id the game gets and the
        // stored current user are the same.
        assertEquals("login tianyuyou_10001", recorder.next());
        assertEquals("tianyuyou_10001", plugin.getCurrentUser().getUserId());
        plugin.login(activity);
        assertEquals("login tianyuyou_10001", recorder.next());
        // TYRInit appears only once although login ran twice, so the second login goes straight to
        // the SDK's login.
        assertEquals(Arrays.asList("TYRInit", "login", "login"), sdkLog(""));
    }

    @Test
    public void loginFailuresReachTheGame() throws Exception {
        loggedIn();
        // Calls the SDK's listener as the channel would: code 3 is expected to reach the game as a
        // login failure carrying a fixed message.
        TYRSDK.getInstance().listener.onLoginChange(3, new TYRLoginBean("10001", "t"));
        assertEquals("loginFailed 登录失败", recorder.next());
        // Code 2 with an empty token fails without a verified user, and the same message is also
        // shown as a toast, which appears only after the main looper is idled.
        TYRSDK.getInstance().listener.onLoginChange(2, new TYRLoginBean("10001", ""));
        assertEquals("loginFailed release_token is empty", recorder.next());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("release_token is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountAndSdkLogoutTellTheGameElseRestart() throws Exception {
        loggedIn();
        // While a logout listener is set, both a switch of account and an SDK logout reach the
        // game as logout events.
        TYRSDK.getInstance().listener.onSwitchAccount(null);
        TYRSDK.getInstance().listener.onLogout();
        assertEquals("logout", recorder.next());
        assertEquals("logout", recorder.next());
        // With no logout listener, a switch of account restarts the app instead: the next started
        // activity is the splash, with CLEAR_TASK set as restartApp sets it.
        plugin.setOnLogoutListener(null);
        TYRSDK.getInstance().listener.onSwitchAccount(null);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(EGameTianYuYouSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void payFailsUnpaidOrEmptyAndSdkResultsMap() throws Exception {
        loggedIn();
        PayInfo payInfo = new PayInfo();
        payInfo.setRoleLevel("12");
        payInfo.setServerPayData("{\"cporder_sn\":\"A1\",\"amount\":6,\"product_name\":\"60 gems\",\"buynum\":1}");
        plugin.pay(activity, payInfo);
        // The expected map shows the pay parameters built from the server JSON and merged with the
        // stored role values and the PayInfo role level of 12; amount 6 appears as 6.0 and buynum
        // appears as buyNum.
        assertEquals("payFailed unpaid: {roleid=1, cporder_sn=A1, amount=6.0, product_name=60 gems, buyNum=1,"
                + " coinNum=, product_id=, product_des=, roleLevel=12, rolename=角色1, serverId=1, serverName=1,"
                + " vip=}", recorder.next());
        // An empty serverPayData fails before the SDK is reached, which is why the SDK log still
        // holds a single pay call.
        payInfo.setServerPayData("");
        plugin.pay(activity, payInfo);
        assertEquals("payFailed 支付失败.", recorder.next());
        assertEquals(1, sdkLog("pay").size());
        TYRSDKListener sdk = TYRSDK.getInstance().listener;
        // Result codes map to listener calls as follows: 4 is success, 6 is cancel, 7 is a failure
        // with a fixed message and 5 is a failure with an empty message.
        sdk.onPayResult(4, new TYRPayBean("P1", "6", ""));
        sdk.onPayResult(6, null);
        sdk.onPayResult(7, null);
        sdk.onPayResult(5, null);
        assertEquals(Arrays.asList("paySuccess", "payCancel", "payFailed 支付失败.", "payFailed "),
                Arrays.asList(recorder.next(), recorder.next(), recorder.next(), recorder.next()));
    }

    @Test
    public void gameLogoutClearsTheUser() throws Exception {
        loggedIn();
        assertNotNull(plugin.getCurrentUser());
        // Logout clears the current user, shows a toast and calls setGameLogOut on the SDK once.
        plugin.logout(activity);
        assertNull(plugin.getCurrentUser());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号已注销，请重新登录.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sdkLog("setGameLogOut").size());
    }

    @Test
    public void roleReportsMergeIntoTheStoredRole() {
        RoleInfo role = new RoleInfo();
        role.setServerId("7");
        role.setRoleId("r1");
        // onEnterGame sends CREATE_ROLE with zone 7 and role r1, and the stored defaults fill the
        // fields that were left unset.
        plugin.onEnterGame(role);
        role = new RoleInfo();
        role.setRoleLevel("9");
        role.setRoleName("Hero");
        // This report sets only the level and the name, yet the line sent as FACTION keeps r1 and
        // zone 7 from the earlier report.
        plugin.onRoleInfoChange(role);
        String fixed = ", balance=, vip=, partyname=无帮派, attach=原始数据, type=";
        assertEquals(Arrays.asList(
                "reportedRoleInfo {roleid=r1, rolename=角色1, rolelevel=1, zoneid=7, zonename=1" + fixed + "CREATE_ROLE}",
                "reportedRoleInfo {roleid=r1, rolename=Hero, rolelevel=9, zoneid=7, zonename=1" + fixed + "FACTION}"),
                sdkLog("reportedRoleInfo"));
    }

    @Test
    public void exitCancelStaysConfirmEndsAndRepeatsWithin2sAreIgnored() throws Exception {
        plugin.exit(activity, null, recorder);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancel leaves the activity running.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Back within 2 s of the previous exit shows no new dialog, so the latest dialog is still
        // the first one.
        plugin.onBackPressed(activity);
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the looper has advanced 2 s, exit opens a fresh dialog.
        plugin.exit(activity, null, recorder);
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("exit", recorder.next());
        // Confirming finishes the activity, tells the exit listener and kills the process, which
        // ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void channelExitTellsTheGame() throws Exception {
        // With channelExit set, the channel handles the exit and the game is told at once; the
        // flag is reset straight away because TYRSDK.getInstance() returns the same instance to
        // later tests.
        TYRSDK.getInstance().channelExit = true;
        plugin.exit(activity, null, recorder);
        TYRSDK.getInstance().channelExit = false;
        assertEquals("exit", recorder.next());
    }

    @Test
    public void lifecycleIsForwardedAndActivitiesTracked() {
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // A newly created activity becomes current, and onResume(activity) then makes the first
        // activity current again.
        plugin.onCreate(second);
        assertSame(second, plugin.getCurrentActivity());
        plugin.onResume(activity);
        assertSame(activity, plugin.getCurrentActivity());
        plugin.onStart(activity);
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.onRestart(activity);
        plugin.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        plugin.onNewIntent(activity, new Intent());
        // Destroying the current activity removes it from the shared list and clears current, so
        // finishAllActivitys finishes only second.
        plugin.onDestroy(activity);
        assertNull(plugin.getCurrentActivity());
        AbsSdkPlugin.finishAllActivitys();
        assertTrue(second.isFinishing());
        assertFalse(activity.isFinishing());
        // Each forwarded lifecycle call shows up as one SDK log line, in the order of the calls.
        assertEquals(Arrays.asList("onCreate", "onResume", "onStart", "onPause", "onStop", "onRestart",
                "onActivityResult", "onNewIntent", "onDestroy"), sdkLog(""));
    }

    @Test
    public void applicationHooksReachTheSdk() {
        EGameTianYuYouApplication app = new EGameTianYuYouApplication();
        ISdkApplication proxy = app;
        proxy.onApplicationPluginCreate("tianyuyou");
        proxy.onProxyAttachBaseContext(RuntimeEnvironment.getApplication());
        proxy.onProxyCreate();
        proxy.onProxyConfigurationChanged(new Configuration());
        app.onTerminate();
        // The base context is the application passed to onProxyAttachBaseContext, and each
        // forwarded hook logs one SDK line in order.
        assertSame(RuntimeEnvironment.getApplication(), app.getBaseContext());
        assertEquals(Arrays.asList("onAppAttachBaseContext", "onAppCreate", "onAppConfigurationChanged",
                "onTerminate"), sdkLog(""));
    }

    /** Logs in and takes the signed-in account's event. */
    private void loggedIn() throws InterruptedException {
        // Draining the login event here means later next calls see only the events the test itself
        // causes.
        plugin.login(activity);
        recorder.next();
    }

    /** The channel SDK stand-in's log lines that start with the prefix. */
    private static List<String> sdkLog(String prefix) {
        // An empty prefix matches every line.
        return ShadowLog.getLogsForTag("TYRSDK").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    /** What the game is told, one line a call, in the order it is told. */
    static class Recorder implements OnLoginListener, OnPayListener, OnLogoutListener, OnExitListener {
        /**
         * A blocking queue, because callbacks can arrive from threads other than the test's.
         */
        private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

        String next() throws InterruptedException {
            // Returns null after 10 s, so a missing event fails the assertion rather than hanging
            // the test.
            return events.poll(10, TimeUnit.SECONDS);
        }

        public void onLoginSuccess(UserInfo userInfo) { events.add("login " + userInfo.getUserId()); }
        public void onLoginFailed(String msg) { events.add("loginFailed " + msg); }
        public void onPaySuccess() { events.add("paySuccess"); }
        public void onPayFailed(String msg) { events.add("payFailed " + msg); }
        public void onPayCancel() { events.add("payCancel"); }
        public void onLogout(Bundle bundle) { events.add("logout"); }
        public void onSdkExit() { events.add("exit"); }
    }
}
