package com.obvadex.union.api;

/**
 * Told when the player confirms the game's exit dialog, before the process is killed.
 */
public interface OnExitListener {
    void onSdkExit();
}
