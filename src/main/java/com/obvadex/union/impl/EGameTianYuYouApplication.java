/*
 * Passes application-level lifecycle events to the TYRSDK singleton through the ISdkApplication
 * hooks. Each onProxy method first runs the matching Application handler on this object and then
 * passes the same arguments to TYRSDK. Because of that order, the SDK only ever sees an
 * application whose base context is already attached. onTerminate is a direct Application override
 * that follows the same pattern, while onApplicationPluginCreate only logs.
 */
package com.obvadex.union.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.obvadex.union.link.ISdkApplication;
import com.tygrm.sdk.core.TYRSDK;

public class EGameTianYuYouApplication extends Application implements ISdkApplication {
    @Override
    public void onApplicationPluginCreate(String pluginString) {
        Log.i("egsdk", "ManBaApplicatioinPlugin->onApplicationPluginCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // Attaching the base context must happen before TYRSDK uses this application as a Context,
        // which is why the super call comes first.
        super.attachBaseContext(base);
        TYRSDK.getInstance().onAppAttachBaseContext(this, base);
        Log.i("egsdk", "ManBaApplicatioinPlugin->onProxyAttachBaseContext");
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
        TYRSDK.getInstance().onAppCreate(this);
        Log.i("egsdk", "ManBaApplicatioinPlugin->onProxyCreate");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TYRSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        Log.i("egsdk", "ManBaApplicatioinPlugin->onProxyConfigurationChanged");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        TYRSDK.getInstance().onTerminate(this);
        Log.i("egsdk", "ManBaApplicatioinPlugin->onTerminate");
    }
}
