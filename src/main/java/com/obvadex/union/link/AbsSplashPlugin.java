package com.obvadex.union.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Base of a channel's splash. The settings are the <meta-data> of the application. */
public abstract class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public abstract void showSplash(Activity activity);

    protected int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    protected String getScreenOrientationString() {
        return AbsSdkPlugin.getMetaData(mContext, "eg_screen_orientation");
    }

    protected String getGameLaunchActivityString() {
        return AbsSdkPlugin.getMetaData(mContext, "eg_game_launch_activity");
    }

    protected long getDelayTime() {
        return Long.parseLong(AbsSdkPlugin.getMetaData(mContext, "eg_splash_delay"));
    }

    /** Opens the game launch activity named by the settings and finishes the splash activity. */
    protected void startGameLaunchActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, getGameLaunchActivityString()));
        activity.finish();
    }
}
