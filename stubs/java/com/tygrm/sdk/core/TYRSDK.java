// Stand-in for the TianYuYou channel SDK, which can't be had here.
// Init succeeds, login signs in one local account, pay answers unpaid, the back key asks for the
// game's exit dialog (or the channel's, when channelExit is set), and every other call is logged
// under the tag TYRSDK.
package com.tygrm.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

import java.util.UUID;

public class TYRSDK {
    private static final TYRSDK INSTANCE = new TYRSDK();

    /** The listener handed in by the last TYRInit. */
    public TYRSDKListener listener;
    public boolean channelExit;

    public static TYRSDK getInstance() {
        return INSTANCE;
    }

    private static void log(String msg) {
        Log.i("TYRSDK", msg);
    }

    public void TYRInit(Activity activity, TYRSDKListener listener) {
        log("TYRInit");
        this.listener = listener;
        listener.onInitChange(1, "init ok");
    }

    public void login() {
        log("login");
        listener.onLoginChange(2, new TYRLoginBean("10001", UUID.randomUUID().toString()));
    }

    public void pay(TYRPayGameParams params) {
        log("pay " + params);
        listener.onPayResult(5, new TYRPayBean(null, null, "unpaid: " + params));
    }

    public void setGameLogOut(Activity activity) { log("setGameLogOut"); }

    public void reportedRoleInfo(TYRUploadInfo info) {
        log("reportedRoleInfo " + info);
    }

    public void onKeyDown(Activity activity, ITYRBackCallBack callBack) {
        log("onKeyDown");
        if (channelExit) callBack.onChannelExcit(); else callBack.onGameExcit();
    }

    public void onAppAttachBaseContext(Application application, Context base) { log("onAppAttachBaseContext"); }
    public void onAppCreate(Application application) { log("onAppCreate"); }
    public void onAppConfigurationChanged(Application application, Configuration newConfig) { log("onAppConfigurationChanged"); }
    public void onTerminate(Application application) { log("onTerminate"); }
    public void onCreate(Activity activity) { log("onCreate"); }
    public void onStart(Activity activity) { log("onStart"); }
    public void onResume(Activity activity) { log("onResume"); }
    public void onPause(Activity activity) { log("onPause"); }
    public void onStop(Activity activity) { log("onStop"); }
    public void onRestart(Activity activity) { log("onRestart"); }
    public void onDestroy(Activity activity) { log("onDestroy"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) { log("onActivityResult"); }
    public void onNewIntent(Intent intent, Activity activity) { log("onNewIntent"); }
}
