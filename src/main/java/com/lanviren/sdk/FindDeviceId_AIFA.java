package com.lanviren.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for finding the Google advertising ID in a background thread
 */
class FindDeviceId_AIFA {
    /**
     * Set when a result has been stored; the getters spin until it is true, so every path through
     * findDeviceId must eventually set it.
     */
    static final String TAG = "Lanviren SDK/FindAIFA";
    private volatile boolean resultReady = false;


    /**
     * "None" and "NONE" are the defaults returned if the getters are read before any lookup has
     * run.
     */
    private String threadDeviceId = "None";
    private String threadKeySpace = "NONE";

    /**
     * Find device ID
     * @param ctx
     */
    public void findDeviceId(Context ctx, String apiKey, String secret) {
        // Access Singleton
        final ApSingleton apSingleton = ApSingleton.getInstance(ctx);
        // Without stored app info the session cannot be started later, so no lookup is attempted
        // and resultReady stays false.
        if (apSingleton.info == null) {
            return;
        }

        //callback that is called when getAdvertisingIdInfo() completes
        ResultSetter getADIDSetter = new ResultSetter() {

            public void setResult(String deviceId, String keySpace) {
                threadDeviceId = deviceId;
                threadKeySpace = keySpace;
                resultReady = true;
                SharedPreferences appPrefs = ctx.getApplicationContext().getSharedPreferences("LanvirenAppPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = appPrefs.edit();
                // The key space "NONE" marks a failed lookup; only a successful one overwrites the
                // singleton's AIFA value.
                if (threadKeySpace.equals("NONE")) {
                    editor.putBoolean("PLAYSTORE", false);
                    apSingleton.playStoreAvailable = false;
                } else {
                    apSingleton.AIFA = threadDeviceId;
                    editor.putBoolean("PLAYSTORE", true);
                    apSingleton.playStoreAvailable = true;
                }
                editor.commit();

                // Starting the session is deferred until the advertising ID lookup completes, so
                // its credentials come from the singleton rather than the method arguments.
                Lanviren.startStartSession(ctx, apSingleton.info.apiKey, apSingleton.info.secret);
            }
        };
        try {
            //call class that starts getAdvertisingIdInfo() asynchronously
            FindDeviceId_ThreadWithResult task = new FindDeviceId_ThreadWithResult(ctx);
            task.setResultSetter(getADIDSetter);
            // Cleared before start so the getters wait for this run's result rather than an
            // earlier one.
            resultReady = false;
            task.start();
        } catch (Exception noClassException) {
            // On failure to create or start the thread, the setter runs on the caller's thread and
            // starts the session there.
            getADIDSetter.setResult(Lanviren.getDeviceId(), Lanviren.getKeySpace());
            resultReady = true;
            SharedPreferences appPrefs = ctx.getApplicationContext().getSharedPreferences("LanvirenAppPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean("PLAYSTORE", false);
            apSingleton.playStoreAvailable = false;
            editor.commit();
        }

    }

    /**
     * Busy-waits without sleeping until the background result arrives; this blocks the calling
     * thread indefinitely if no result is ever set.
     */
    public String getDeviceId() {
        // Access Singleton
        ApSingleton.getInstance(ApSingleton.getContext());
        // wait for the background thread to deliver the result
        while (!resultReady) {
        }
        return threadDeviceId;
    }

    public String getKeySpace() {
        // Access Singleton
        ApSingleton.getInstance(ApSingleton.getContext());
        // wait for the background thread to deliver the result
        while (!resultReady) {
        }
        return threadKeySpace;
    }

}
