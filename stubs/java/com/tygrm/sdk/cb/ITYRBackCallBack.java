// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.cb;

public interface ITYRBackCallBack {
    void onGameExcit();

    void onChannelExcit();
}
