/*
 * Gives every channel plug-in a common base: the game calls the abstract entry points and forwards
 * its activity lifecycle, and the subclass reports outcomes back through the notify methods, each
 * of which drops the result when no listener is set. Activity tracking is split in two: a static
 * list, shared by all plug-in instances, holds every activity passed to onCreate until onDestroy,
 * while each instance keeps its own current activity. Login checking runs tokenVerify against the
 * server named in the application's meta-data, and createUsdkUserInfo turns its answer into the
 * UserInfo the game receives.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnLogoutListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Base of a channel plug-in: the calls the game makes, the results it gets back through its
 * listeners, and the activities it has forwarded.
 */
public abstract class AbsSdkPlugin {
    /** Activities created and not yet destroyed, in the order they were created. */
    private static final List<Activity> activities = new ArrayList<Activity>();

    /**
     * Used by showMsg and by every meta-data lookup, including the one tokenVerify makes, which
     * may run off the main thread.
     */
    protected Context mContext;
    private Activity currentActivity;
    /**
     * Null until a subclass calls setCurrentUser; the tests show logout setting it back to null.
     */
    private UserInfo currentUser;
    private OnLoginListener onLoginListener;
    private OnPayListener onPayListener;
    private OnLogoutListener onLogoutListener;

    public AbsSdkPlugin(Context context) {
        mContext = context;
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onEnterGame(RoleInfo gameInfo);

    public abstract void onRoleInfoChange(RoleInfo gameInfo);

    public abstract void onBackPressed(Activity activity);

    public abstract void exit(Activity activity, RoleInfo gameInfo, OnExitListener listener);

    /**
     * Also makes the new activity current at once, so it is already current before its onResume is
     * forwarded.
     */
    public void onCreate(Activity activity) {
        activities.add(activity);
        currentActivity = activity;
    }

    public void onStart(Activity activity) {
    }

    /**
     * Resume makes an activity current again; for example, after a second activity was created,
     * resuming the first one switches current back to the first.
     */
    public void onResume(Activity activity) {
        currentActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
        // Current is cleared only when the destroyed activity is the current one; destroying a
        // background activity leaves current unchanged.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void finishAllActivitys() {
        // Iterates over a copy, so an onDestroy that is forwarded during the loop and removes from
        // the shared list cannot break the iteration; the list is then emptied whether or not each
        // activity has been destroyed yet.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /** Starts the package's launch activity in a new task that replaces the current one. */
    protected void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK is honoured only together with NEW_TASK, and NEW_TASK is also what lets a
        // non-activity context start an activity; together they drop the old back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Shows a toast on the main thread, from whatever thread it is called. */
    protected void showMsg(final String msg) {
        // Posting to a Handler on the main looper lets background threads, such as one waiting on
        // tokenVerify, raise a toast, because a Toast must be created on a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        onLoginListener = listener;
    }

    public void setOnPayListener(OnPayListener listener) {
        onPayListener = listener;
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        onLogoutListener = listener;
    }

    /**
     * Exposed so that a subclass can tell whether the game handles logouts itself and choose
     * another course when this returns null.
     */
    public OnLogoutListener getOnLogoutListener() {
        return onLogoutListener;
    }

    /**
     * Each notify method does nothing when no listener is set, so a result produced before the
     * game registers its listener is lost rather than queued.
     */
    protected void notifyLoginSuccess(UserInfo userInfo) {
        if (onLoginListener != null) {
            onLoginListener.onLoginSuccess(userInfo);
        }
    }

    protected void notifyLoginFailed(String msg) {
        if (onLoginListener != null) {
            onLoginListener.onLoginFailed(msg);
        }
    }

    protected void notifyPaySuccess() {
        if (onPayListener != null) {
            onPayListener.onPaySuccess();
        }
    }

    protected void notifyPayFailed(String msg) {
        if (onPayListener != null) {
            onPayListener.onPayFailed(msg);
        }
    }

    protected void notifyPayCancel() {
        if (onPayListener != null) {
            onPayListener.onPayCancel();
        }
    }

    /** The channel's uid prefixed with the channel id, so that it stays unique across channels. */
    protected String createUniqueKey(String uid) {
        // For example, channel id 7 and uid 10001 give "7_10001"; with no eg_channel_id the result
        // is "null_10001", because getMetaData returns the text null.
        return getMetaData(mContext, "eg_channel_id") + "_" + uid;
    }

    /**
     * Posts the user id and the params, form-encoded, to the login server that the settings name
     * and reads its JSON answer.
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String userId,
                                              Hashtable<String, Object> params) throws Exception {
        // Builds a form-encoded body. Values are percent-encoded as UTF-8 but keys are appended as
        // given, and Hashtable iteration order is unspecified, so the order of parameters can
        // vary; a userId of "a b" becomes user_id=a+b.
        StringBuilder body = new StringBuilder("user_id=").append(URLEncoder.encode(userId, "UTF-8"));
        for (Map.Entry<String, Object> param : params.entrySet()) {
            body.append('&').append(param.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // The URL is read again on every call. The connection blocks, so this must run off the
        // main thread, where Android rejects network access.
        HttpURLConnection conn = (HttpURLConnection) new URL(getMetaData(mContext, "eg_login_url")).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connecting and reading each wait at most 10 s. A timeout reaches the caller as an
            // exception, and so does an HTTP error status once getInputStream is read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes the whole response a single token. An empty body makes next
            // throw, and text that is not JSON makes the JSONObject constructor throw.
            String answer = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            return new TokenVerifyResponse(new JSONObject(answer));
        } finally {
            // Runs both on success and on every exception thrown above.
            conn.disconnect();
        }
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        UserInfo userInfo = new UserInfo();
        // optString yields an empty string when the answer has no user_id, so the game can receive
        // a UserInfo with an empty id.
        userInfo.setUserId(resp.json.optString("user_id"));
        return userInfo;
    }

    /** A value of the application's <meta-data>. Numbers come back as their text. */
    static String getMetaData(Context context, String key) {
        try {
            // Read fresh on each call. An absent key comes back as the four-letter text null
            // rather than a Java null, which for example makes Long.parseLong in the splash delay
            // throw.
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The login server's answer: {"success": true|false, "msg": "...", "user_id": "..."}. */
    public static class TokenVerifyResponse {
        private final JSONObject json;

        TokenVerifyResponse(JSONObject json) {
            this.json = json;
        }

        public boolean isSuccess() {
            // optBoolean yields false when success is missing, so such an answer counts as a
            // failure.
            return json.optBoolean("success");
        }

        public String getRespMsg() {
            return json.optString("msg");
        }
    }
}
