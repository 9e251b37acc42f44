// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

/**
 * Init states: 1 success, 0 failure. Login: 2 success, 3 failure. Pay: 4 success, 5 failure,
 * 6 cancel, 7 unknown.
 */
public interface TYRSDKListener {
    void onInitChange(int state, String message);

    void onLoginChange(int state, TYRLoginBean bean);

    void onSwitchAccount(TYRLoginBean bean);

    void onPayResult(int state, TYRPayBean bean);

    void onLogout();
}
