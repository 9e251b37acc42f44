// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.YsxyBean;

/** The answer to the privacy agreement: true when the player agreed. */
public interface IYSXY {
    void onCall(boolean agreed, YsxyBean bean);
}
