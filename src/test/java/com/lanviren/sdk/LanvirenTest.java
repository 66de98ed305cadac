package com.lanviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LanvirenTest {

    /** Starts a session and waits for the background lookup to start it. */
    private static SharedPreferences startSession(Context context) throws InterruptedException {
        ShadowLog.clear();
        Lanviren.startSession(context, "key", "secret");
        // The lookup ends on another thread, and the session's log line under Lanviren.TAG marks
        // its end, so this polls for up to 100 × 50 ms (about 5 seconds). Clearing the log first
        // keeps the first session's line from ending the second wait early.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(Lanviren.TAG).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return context.getSharedPreferences("LanvirenAppPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void lookupFindsTheAdvertisingIdThenStartsTheSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        SharedPreferences prefs = startSession(context);
        assertEquals("AIFA", Lanviren.getKeySpace());
        assertNotEquals("None", Lanviren.getDeviceId());
        assertEquals(ApSingleton.getInstance(context).AIFA, Lanviren.getDeviceId());
        assertTrue(prefs.getBoolean("PLAYSTORE", false));

        // ApSingleton's flag starts true. Setting it false skips the lookup, so the session falls
        // back to "None" and NONE.
        ApSingleton.getInstance(context).playStoreAvailable = false;
        prefs = startSession(context);
        assertEquals("NONE", Lanviren.getKeySpace());
        assertEquals("None", Lanviren.getDeviceId());
        assertFalse(prefs.getBoolean("PLAYSTORE", true));
    }
}
