package com.lanviren.sdk;

import android.content.Context;

/**
 * The SDK's shared state: the session's app info and what the advertising-ID lookup found.
 */
class ApSingleton {
    private static ApSingleton instance = null;
    private final Context context;

    /** The API key and secret of the session being started. */
    static class AppInfo {
        final String apiKey;
        final String secret;

        AppInfo(String apiKey, String secret) {
            this.apiKey = apiKey;
            this.secret = secret;
        }
    }

    AppInfo info = null;
    String AIFA = null;
    // Starts true: the lookup is skipped while Play services are known to be missing.
    boolean playStoreAvailable = true;
    boolean isLAT = false;

    private ApSingleton(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls get the same instance whatever context
     * they pass.
     */
    static synchronized ApSingleton getInstance(Context ctx) {
        if (instance == null) {
            instance = new ApSingleton(ctx);
        }
        return instance;
    }

    /**
     * Null until getInstance has first run.
     */
    static synchronized Context getContext() {
        return instance == null ? null : instance.context;
    }
}
