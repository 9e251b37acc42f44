/*
 * Connects the game's plugin API to TYRSDK for init, login, payment, role reporting, exit and
 * activity lifecycle. Login runs SDK init first when needed, and the init listener then triggers
 * the SDK login. A successful SDK login is verified against the server on a worker thread before
 * the game is told of success. The role and server fields are shared state: role reports update
 * them, and payments read them. Most activity lifecycle methods forward to TYRSDK before calling
 * the base plugin.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 渠道代码
 */
public class EGameTianYuYouSDKPlugin extends AbsSdkPlugin {

    /**
     * These defaults of "1" (and "角色1" for the name) are sent to the SDK until onEnterGame,
     * onRoleInfoChange or pay replaces them with non-empty values from the game.
     */
    private String serverId = "1";
    private String roleLevel = "1";
    private String roleId = "1";
    private String roleName = "角色1";
    private String serverName = "1";

    /**
     * Set only when the init callback reports state 1. While it is false, each login call runs
     * init again instead of logging in.
     */
    private boolean isInited;//是否初始化成功

    private Intent mnewIntent;

    /**
     * Blocks repeated exit flows: set when exit starts and cleared 2000 ms later.
     */
    private boolean mExiting = false;

    @Override
    public void login(final Activity activity) {
        // Before init succeeds, login goes through doSDKinit, whose listener calls login itself
        // once init reports success. One call is therefore enough either way.
        if (isInited) {
            TYRSDK.getInstance().login();
        } else {
            doSDKinit(activity);
        }
    }

    /**
     * SDK初始化，成功后自动调用登录
     */
    private void doSDKinit(Activity activity) {
        // The listener handles every later SDK event (account switch, login, pay, logout), so its
        // callbacks run for the rest of the session.
        TYRSDK.getInstance().TYRInit(activity, new TYRSDKListener() {
            @Override
            public void onSwitchAccount(TYRLoginBean data) {//登录成功后游戏内切换账号
                // Switching accounts is treated like a logout: the game's logout listener gets an
                // empty Bundle, or, if no listener is set, restartApp is called with the current
                // activity.
                if (getOnLogoutListener() != null)
                    getOnLogoutListener().onLogout(new Bundle());
                else
                    restartApp(getCurrentActivity());
            }

            @Override
            public void onInitChange(int state, String message) {
                // Only 1 (success) and 0 (failure) are handled. Other states are ignored, and
                // failure tells the game that login failed.
                switch (state) {
                    case 1://初始化成功
                        Log.i("egsdk", "初始化成功" + message);
                        isInited = true;
                        // Login starts automatically right after init succeeds, which completes
                        // the login call that triggered init.
                        TYRSDK.getInstance().login();
                        break;
                    case 0://初始化失败
                        Log.i("egsdk", "初始化失败" + message);
                        notifyLoginFailed("初始化失败" + message);
                        break;
                }
            }

            @Override
            public void onLoginChange(int state, TYRLoginBean tyrLoginBean) {
                Log.i("egsdk", "code = " + state + "," + tyrLoginBean.toString());
                // Only 2 (success) and 3 (failure) are acted on. Any other state is only logged.
                switch (state) {
                    case 3://登录失败
                        Log.i("egsdk", "登录失败");
                        notifyLoginFailed("登录失败");
                        break;
                    case 2://登录成功
                        // The SDK's user id and token are not trusted on their own. They go to
                        // tokenCheck, and the game hears about the login only after the server has
                        // verified them.
                        String releaseUserId = tyrLoginBean.getsID();
                        String releaseToken = tyrLoginBean.getToken();
                        Log.i("egsdk", "登录成功：userid = " + releaseUserId);
                        //USDK账号登录验证
                        tokenCheck(releaseUserId, releaseToken);
                        break;
                }
            }


            @Override
            public void onPayResult(int state, TYRPayBean tyrPayBean) {
                // payDetail is only used in the success log line and stays empty when no pay bean
                // is given.
                String payDetail = "";
                if (tyrPayBean != null) {
                    payDetail = tyrPayBean.getPayID() + "," + tyrPayBean.getMoney();
                }
                // Mapping: 4 succeeds, 5 fails with the bean's message (empty when there is no
                // bean), 6 is a cancel, and 7 fails with a fixed message. Any other state sends no
                // result to the game.
                switch (state) {
                    case 5://支付失败
                        String msg = tyrPayBean != null ? tyrPayBean.getMsg() : "";
                        Log.i("egsdk", "支付失败" + msg);
                        notifyPayFailed(msg);
                        break;
                    case 4://支付成功
                        Log.i("egsdk", "支付成功" + payDetail);
                        notifyPaySuccess();
                        break;
                    case 6://支付取消
                        Log.i("egsdk", "支付取消");
                        notifyPayCancel();
                        break;
                    case 7://未知错误
                        Log.i("egsdk", "未知错误");
                        notifyPayFailed("支付失败.");
                        break;
                }
            }

            @Override
            public void onLogout() {//主动点击游戏内注销
                //可以释放游戏账号
                if (getOnLogoutListener() != null)
                    getOnLogoutListener().onLogout(new Bundle());
                else
                    restartApp(getCurrentActivity());
            }
        });
    }

    /**
     * 进行token验证（走USDK的token验证）
     *
     * @param uid
     * @param token
     */
    private void tokenCheck(final String uid, final String token) {
        // Verification is a blocking network call, so it runs on a new thread. Every notifyLogin
        // result is therefore delivered from that worker thread, not the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The user id sent for verification is derived from the SDK uid by
                    // createUniqueKey. The raw uid and token travel separately in params.
                    String userid = createUniqueKey(uid);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("release_user_id", uid);
                    params.put("release_token", token);
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), userid, params);
                    // The game gets a failure in three cases: no response, a response that is not
                    // a success (whose message is also shown), or an exception. Only a successful
                    // response sets the current user.
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            UserInfo ui = createUsdkUserInfo(resp);
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                        } else {
                            showMsg(resp.getRespMsg());
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败..");
                }

            }
        }).start();
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo) {
        // The order data must come from the game's server as a JSON string. If it is empty, the
        // payment fails at once and the SDK is never called.
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("支付失败.");
            return;
        }

        try {
            // Missing keys do not throw with the opt methods: strings become "", amount becomes
            // NaN, and buynum becomes 0. Only malformed JSON reaches the catch block.
            JSONObject job = new JSONObject(serverPayData);
            String cporder_sn = job.optString("cporder_sn", "");
            Double amount = job.optDouble("amount");
            String product_name = job.optString("product_name");
            // A non-empty product name in PayInfo wins over the one in the JSON.
            product_name = TextUtils.isEmpty(payInfo.getProductName()) ? product_name : payInfo.getProductName();
            Integer buyNum = job.optInt("buynum");
            String product_id = job.optString("product_id");
            String product_des = job.optString("product_des");
            Log.i("egsdk", "金额：" + amount);
            TYRPayGameParams params = new TYRPayGameParams();
            params.setRoleid(roleId);
            params.setCporder_sn(cporder_sn);
            params.setAmount(amount);
            params.setProduct_name(product_name);
            params.setBuyNum(buyNum);
            params.setCoinNum("");
            params.setProduct_id(product_id);
            params.setProduct_des(product_des);
            // The assignment inside the argument also updates the stored field. For example,
            // paying with role level "12" keeps "12" for later payments and reports that leave the
            // level empty.
            params.setRoleLevel(roleLevel = TextUtils.isEmpty(payInfo.getRoleLevel())
                    ? roleLevel : payInfo.getRoleLevel());
            params.setRolename(roleName = TextUtils.isEmpty(payInfo.getRoleName())
                    ? roleName : payInfo.getRoleName());
            // Server id and name always come from the last role report, or from the "1" defaults,
            // never from the pay data.
            params.setServerId(serverId);
            params.setServerName(serverName);
            params.setVip("");
            //调用SDK支付接口
            TYRSDK.getInstance().pay(params);
        } catch (Exception e) {
            e.printStackTrace();
            notifyPayFailed("支付失败.");
        }

    }

    /**
     * Logout tells the SDK, then clears the current user and shows a message. It does not call the
     * logout listener; the SDK's onLogout callback does that.
     */
    @Override
    public void logout(Activity activity) {
        //注销
        TYRSDK.getInstance().setGameLogOut(null);
        setCurrentUser(null);
        showMsg("账号已注销，请重新登录.");
    }

    @Override
    public void onEnterGame(RoleInfo gameInfo) {
        // Each non-empty value from the game replaces the stored one, and empty values keep the
        // previous one.
        serverId = TextUtils.isEmpty(gameInfo.getServerId()) ? serverId : gameInfo.getServerId();
        roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? roleLevel : gameInfo.getRoleLevel();
        roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId();
        // The name falls back first to the stored name and then to the role id. For example, with
        // an empty name from the game, a stored name of "" and roleId "1001", the name becomes
        // "1001". The server name falls back the same way, to the server id.
        roleName = TextUtils.isEmpty(gameInfo.getRoleName())
                ? TextUtils.isEmpty(roleName) ? roleId : roleName
                : gameInfo.getRoleName();
        serverName = TextUtils.isEmpty(gameInfo.getServerName())
                ? TextUtils.isEmpty(serverName) ? serverId : serverName
                : gameInfo.getServerName();
        Log.i("egsdk", "提交角色信息：serverId = " + serverId + ",roleId = " + roleId
                + ",roleName=" + roleName + ",serverName=" + serverName + ",roleLevel=" + roleLevel);
        TYRUploadInfo info = new TYRUploadInfo();
        info.setRoleid(roleId);
        info.setRolename(roleName);
        info.setRolelevel(roleLevel);
        info.setZoneid(serverId);
        info.setZonename(serverName);
        info.setBalance("");//余额
        info.setVip("");//vip
        info.setPartyname("无帮派");//帮派
        info.setAttach("原始数据");
        // Entering the game is reported as CREATE_ROLE. onRoleInfoChange sends the same fields
        // with type FACTION.
        info.setType(UserUploadType.CREATE_ROLE);
        TYRSDK.getInstance().reportedRoleInfo(info);
    }

    @Override
    public void onRoleInfoChange(RoleInfo gameInfo) {
        // Same merge rules as onEnterGame, so both methods keep the shared role and server fields
        // consistent for pay.
        serverId = TextUtils.isEmpty(gameInfo.getServerId()) ? serverId : gameInfo.getServerId();
        roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? roleLevel : gameInfo.getRoleLevel();
        roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId();
        roleName = TextUtils.isEmpty(gameInfo.getRoleName())
                ? TextUtils.isEmpty(roleName) ? roleId : roleName
                : gameInfo.getRoleName();
        serverName = TextUtils.isEmpty(gameInfo.getServerName())
                ? TextUtils.isEmpty(serverName) ? serverId : serverName
                : gameInfo.getServerName();
        Log.i("egsdk", "提交角色信息：serverId = " + serverId + ",roleId = " + roleId
                + ",roleName=" + roleName + ",serverName=" + serverName + ",roleLevel=" + roleLevel);
        TYRUploadInfo info = new TYRUploadInfo();
        info.setRoleid(roleId);
        info.setRolename(roleName);
        info.setRolelevel(roleLevel);
        info.setZoneid(serverId);
        info.setZonename(serverName);
        info.setBalance("");//余额
        info.setVip("");//vip
        info.setPartyname("无帮派");//帮派
        info.setAttach("原始数据");
        info.setType(UserUploadType.FACTION);
        TYRSDK.getInstance().reportedRoleInfo(info);
    }

    @Override
    public void onBackPressed(Activity activity) {
        // The back key uses the same exit flow as an explicit exit, but with no listener to
        // notify.
        exit(activity, null);
    }

    @Override
    public void exit(Activity activity, RoleInfo gameInfo, OnExitListener listener) {
        exit(activity, listener);
    }

    private void exit(final Activity activity, final OnExitListener listener) {
        // Debounce example: a back press at 0 ms starts the flow, and a second press at 500 ms
        // returns here. After 2000 ms the flag is cleared. new Handler() binds to the calling
        // thread's Looper, so exit must run on a thread that has one.
        if (mExiting) {
            return;
        }

        mExiting = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mExiting = false;
            }
        }, 2000);

        // The SDK decides the path. onGameExcit means the game asks for confirmation itself, and
        // onChannelExcit means the channel already handled it, so the app exits right away.
        TYRSDK.getInstance().onKeyDown(activity, new ITYRBackCallBack() {//点击返回键调用该方法
            @Override
            public void onGameExcit() {//游戏退出
                new AlertDialog.Builder(activity)
                        .setTitle("确定要退出吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The order matters: activities close first, then the listener
                                // gets its last call, and the process is killed only after that.
                                finishAllActivitys();
                                if (listener != null) {
                                    listener.onSdkExit();
                                }
                                killProcess();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void onChannelExcit() {//渠道退出(游戏退出游戏外)
                finishAllActivitys();
                if (listener != null) {
                    listener.onSdkExit();
                }
                killProcess();
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        // For each lifecycle method, TYRSDK receives the event before the base plugin handles it.
        TYRSDK.getInstance().onCreate(activity);
        super.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        TYRSDK.getInstance().onResume(activity);
        Log.i("egsdk", "onResume2");
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TYRSDK.getInstance().onPause(activity);
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        TYRSDK.getInstance().onStop(activity);
        super.onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        TYRSDK.getInstance().onStart(activity);
        super.onStart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, activity);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mnewIntent = intent;
        // The latest intent is kept in mnewIntent before it is forwarded to the SDK and the base
        // plugin.
        TYRSDK.getInstance().onNewIntent(intent, activity);
        super.onNewIntent(activity, intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        TYRSDK.getInstance().onDestroy(activity);
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        TYRSDK.getInstance().onRestart(activity);
        super.onRestart(activity);
    }

    public EGameTianYuYouSDKPlugin(Context context) {
        super(context);
    }
}
