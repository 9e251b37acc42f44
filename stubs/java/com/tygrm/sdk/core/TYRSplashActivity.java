// Stand-in for the TianYuYou channel SDK, which can't be had here.
// The splash shows nothing and ends at once by calling splashFinish().
package com.tygrm.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.tygrm.sdk.bean.YsxyBean;
import com.tygrm.sdk.cb.IYSXY;

public abstract class TYRSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                splashFinish();
            }
        });
    }

    public abstract void splashFinish();

    /** Asks the player to agree to the privacy agreement. */
    public static void checkYSXY(Activity activity, final IYSXY callback) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私协议")
                .setMessage("请阅读并同意隐私协议")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCall(true, new YsxyBean(true));
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCall(false, new YsxyBean(false));
                    }
                })
                .show();
    }
}
