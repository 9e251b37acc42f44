package com.obvadex.union.link;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Implemented by a channel's Application. The game's proxy Application creates it and forwards
 * its own lifecycle through these calls.
 */
public interface ISdkApplication {
    void onApplicationPluginCreate(String pluginString);

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
