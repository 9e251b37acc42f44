package com.obvadex.union.api;

/**
 * Gets the result of a login, once the union login server has verified the channel's account.
 */
public interface OnLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
