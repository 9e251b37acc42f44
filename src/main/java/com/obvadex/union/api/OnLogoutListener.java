package com.obvadex.union.api;

import android.os.Bundle;

/**
 * Told when the channel logs the account out or switches it.
 */
public interface OnLogoutListener {
    void onLogout(Bundle bundle);
}
