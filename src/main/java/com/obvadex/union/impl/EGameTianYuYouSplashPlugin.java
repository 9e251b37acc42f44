package com.obvadex.union.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.AbsSplashPlugin;
import com.tygrm.sdk.bean.YsxyBean;
import com.tygrm.sdk.cb.IYSXY;
import com.tygrm.sdk.core.TYRSplashActivity;

/**
 * Shows a full-screen splash image chosen by screen orientation. After getDelayTime it runs the
 * checkYSXY agreement check, then either starts the game launch activity or closes every activity
 * and kills the process. It also contains a receiver for SDK_TURN_ACTION, which the bridge
 * activity broadcasts: while registered, it opens the game launch activity from the stored splash
 * activity and then unregisters itself.
 */
public class EGameTianYuYouSplashPlugin extends AbsSplashPlugin {
    public static final String SDK_TURN_ACTION = "sdk_turn_action";
    /**
     * Stored by showSplash so the receiver can start the game from it and finish it later. Before
     * showSplash runs it is null.
     */
    private Activity activity;
    SdkBroadcastReceiver receiver = null;

    @Override
    public void showSplash(final Activity activity) {
        this.activity = activity;
        int splashResId;
        // An orientation string of "0" selects the landscape drawable, and any other value selects
        // the portrait one.
        if ("0".equals(getScreenOrientationString())) {
            splashResId = getResId("eg_img_splash_land", "drawable", mContext);
        } else {
            splashResId = getResId("eg_img_splash_port", "drawable", mContext);
        }
        // Notes: 创建spash容器
        RelativeLayout container = new RelativeLayout(activity);
        container.setBackgroundColor(Color.WHITE);
        // Notes: 创建splash图片
        ImageView logo = new ImageView(activity);
        // FIT_XY with MATCH_PARENT sizes stretches the image to fill the screen, ignoring its
        // aspect ratio.
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        logo.setImageResource(splashResId);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The white container shows behind the image wherever the drawable is transparent.
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(logo, logoParams);

        // Notes: 添加到Activity
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.setContentView(container, contentParams);

        // Notes: 延时后检查隐私协议
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // This runs after the splash delay on the Looper of the thread that called
                // showSplash.
                TYRSplashActivity.checkYSXY(activity, new IYSXY() {
                    @Override
                    public void onCall(boolean agreed, YsxyBean ysxyBean) {
                        //agreed交给SDK给值
                        Log.i("egsdk", "arg0 = " + agreed);
                        if (agreed) {
                            // If the user agrees, the game launches directly through the base
                            // plugin. If not, the app shuts down the same way a refused exit does.
                            startGameLaunchActivity(activity);
                        } else {
                            AbsSdkPlugin.finishAllActivitys();
                            AbsSdkPlugin.killProcess();
                        }
                    }
                });
            }
        }, getDelayTime());
    }

    public void registerReceiver(Context context) {
        Log.i("egsdk", "registerReceiver");
        // The null check makes registering idempotent, so repeated calls never add a second
        // receiver.
        if (receiver == null) {
            receiver = new SdkBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(SDK_TURN_ACTION);
            // Maximum priority only changes the order among ordered-broadcast receivers.
            // sendBroadcast from the bridge activity is not ordered.
            intentFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets registerReceiver register again later. A second unregister call does
     * nothing.
     */
    public void unRegisterReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public EGameTianYuYouSplashPlugin(Context context) {
        super(context);
    }

    class SdkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("egsdk", "onReceive");
            try {
                // The launch activity is looked up by class name at runtime. If the name does not
                // resolve, only the stack trace is printed: nothing starts, the receiver stays
                // registered and the splash activity stays open.
                Class sdkLauncherClazz = Class.forName(getGameLaunchActivityString());
                Intent intentSDKMain = new Intent(activity, sdkLauncherClazz);
                activity.startActivity(intentSDKMain);
                // The receiver unregisters itself after starting the game so a later broadcast
                // cannot open it again. It uses the splash activity as the Context, presumably the
                // one it was registered with.
                unRegisterReceiver(activity);
                activity.finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
