package com.obvadex.union.api;

/**
 * Told when the game exits, before the process is killed.
 */
public interface OnExitListener {
    void onSdkExit();
}
