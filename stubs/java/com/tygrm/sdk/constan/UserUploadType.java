// Stand-in for the TianYuYou channel SDK, which can't be had here.
package com.tygrm.sdk.constan;

public enum UserUploadType {
    CREATE_ROLE, FACTION
}
