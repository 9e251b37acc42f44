// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.bean;

/** A signed-in channel account. */
public class TYRLoginBean {
    private final String sID;
    private final String token;

    public TYRLoginBean(String sID, String token) {
        this.sID = sID;
        this.token = token;
    }

    public String getsID() {
        return sID;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TYRLoginBean{sID=" + sID + ", token=" + token + "}";
    }
}
