// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.bean;

/** What the player answered to the privacy agreement. */
public class YsxyBean {
    private final boolean agreed;

    public YsxyBean(boolean agreed) {
        this.agreed = agreed;
    }

    @Override
    public String toString() {
        return "YsxyBean{agreed=" + agreed + "}";
    }
}
