/*
 * Shows how a game wires itself to the channel plug-in. onCreate builds the plug-in, sets this
 * activity as all three listeners, registers the activity with the plug-in and starts a login;
 * each later lifecycle callback is passed on after the superclass call.
 */
package com.obvadex.union.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnLogoutListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.impl.EGameTianYuYouSDKPlugin;

/**
 * The game's part of the example: the game launch activity that the settings name. It creates the
 * channel plug-in, listens to it, forwards its lifecycle and back key to it and logs in.
 */
public class GameActivity extends Activity implements OnLoginListener, OnPayListener, OnLogoutListener {
    EGameTianYuYouSDKPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugin = new EGameTianYuYouSDKPlugin(getApplicationContext());
        // The listeners are set before login, because the notify methods drop any result that
        // arrives while no listener is set.
        plugin.setOnLoginListener(this);
        plugin.setOnPayListener(this);
        plugin.setOnLogoutListener(this);
        // Registers this activity in the shared list and makes it current before login runs.
        plugin.onCreate(this);
        plugin.login(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        plugin.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        plugin.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        plugin.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        plugin.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        plugin.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity finishes only if the plug-in's exit
        // handling finishes it.
        plugin.onBackPressed(this);
    }

    /**
     * The callbacks only log; the user id is the one that createUsdkUserInfo read from the login
     * server's answer.
     */
    public void onLoginSuccess(UserInfo userInfo) { Log.i("game", "login success: " + userInfo.getUserId()); }
    public void onLoginFailed(String msg) { Log.i("game", "login failed: " + msg); }
    public void onPaySuccess() { Log.i("game", "pay success"); }
    public void onPayFailed(String msg) { Log.i("game", "pay failed: " + msg); }
    public void onPayCancel() { Log.i("game", "pay cancelled"); }
    public void onLogout(Bundle bundle) { Log.i("game", "logged out"); }
}
