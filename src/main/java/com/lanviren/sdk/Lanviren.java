package com.lanviren.sdk;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's entry: a session starts once the advertising-ID lookup has ended.
 */
public class Lanviren {
    static final String TAG = "Lanviren SDK";

    /**
     * Volatile so readers on other threads see what the session start wrote; "None" and "NONE"
     * until then.
     */
    private static volatile String deviceId = "None";
    private static volatile String keySpace = "NONE";

    /**
     * Stores the key and secret, then looks up the advertising ID in the background; the session
     * starts when the lookup ends.
     */
    public static void startSession(Context ctx, String apiKey, String secret) {
        // Stored before the lookup starts, so the key and secret are in place when it ends.
        ApSingleton.getInstance(ctx).info = new ApSingleton.AppInfo(apiKey, secret);
        new FindDeviceId_AIFA().findDeviceId(ctx, apiKey, secret);
    }

    /**
     * Starts the session with what the lookup found: the advertising ID, or "None" where it
     * failed.
     */
    static void startStartSession(Context ctx, String apiKey, String secret) {
        ApSingleton apSingleton = ApSingleton.getInstance(ctx);
        if (apSingleton.playStoreAvailable) {
            deviceId = apSingleton.AIFA;
            keySpace = "AIFA";
        } else {
            deviceId = "None";
            keySpace = "NONE";
        }
        // LanvirenTest waits for this line to know the session has started.
        Log.i(TAG, "Session started with key " + apiKey + ", key space " + keySpace);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getKeySpace() {
        return keySpace;
    }
}
