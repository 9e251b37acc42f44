/*
 * A transparent, title-less, full-screen activity that exists only to hand control back. On
 * creation it sends a broadcast with the "sdk_turn_action" action, limited to this package, and
 * then finishes at once. The splash plugin's SdkBroadcastReceiver listens for that action and,
 * while it is registered, opens the game's launch activity.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class EGameTianYuYouBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("egsdk", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setFinishOnTouchOutside only exists from API 11 (HONEYCOMB) onward, so the call is
        // guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        Intent intent = new Intent("sdk_turn_action");
        // Limiting the broadcast to this package means only receivers inside this app, such as the
        // splash plugin's, can receive it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
