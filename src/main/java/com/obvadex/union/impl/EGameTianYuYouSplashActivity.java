/*
 * A splash screen built on TYRSplashActivity. When the splash finishes, it asks checkYSXY for the
 * user's agreement. If the user agrees, it opens the bridge activity, which broadcasts to the
 * splash plugin to open the game. If not, every activity is finished and the process is killed.
 */
package com.obvadex.union.impl;

import android.content.Intent;
import android.util.Log;

import com.obvadex.union.link.AbsSdkPlugin;
import com.tygrm.sdk.bean.YsxyBean;
import com.tygrm.sdk.cb.IYSXY;
import com.tygrm.sdk.core.TYRSplashActivity;

public class EGameTianYuYouSplashActivity extends TYRSplashActivity {

    @Override
    public void splashFinish() {
        checkYSXY(this, new IYSXY() {
            @Override
            public void onCall(boolean agreed, YsxyBean ysxyBean) {
                Log.i("egsdk", "arg0 = " + agreed);
                // The bean is logged through toString, so this line expects a non-null bean.
                Log.i("egsdk", ysxyBean.toString());
                if (agreed) {
                    Intent intent = new Intent(EGameTianYuYouSplashActivity.this, EGameTianYuYouBridgeActivity.class);
                    startActivity(intent);
                } else {
                    AbsSdkPlugin.finishAllActivitys();
                    AbsSdkPlugin.killProcess();
                }
            }
        });
    }
}
