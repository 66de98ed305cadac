/*
 * Calls the private static methods of Natives by reflection and checks what they return or what
 * they do to the running activity. Each call is followed by idling the main looper, so work the
 * method posts to the UI thread is done before the assertions run. The tests cover the
 * system-information array with and without an activity, the fallback of GetDeviceOdin1, and the
 * dialog, screen, audio-focus and quit controls.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativesTest {

    /** Calls a private static method of Natives as the game's native library does through JNI. */
    private static Object call(String name, Object... args) throws Exception {
        // Methods are matched by name only. For an overloaded name, whichever declared method
        // comes first (in unspecified order) is called, and args must then fit its parameters or
        // invoke throws IllegalArgumentException.
        for (Method method : Natives.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void deviceInformationReachesTheGame() throws Exception {
        Activity activity = Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);
        // Robolectric keeps Secure settings in memory, so this sets the Android ID that slot 10 of
        // the array is expected to report.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");

        String[] info = (String[]) call("GetSystemInformation");
        assertEquals(19, info.length);
        assertEquals(Build.FINGERPRINT, info[5]);
        assertEquals("1.0", info[8]);
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", info[9]);
        assertEquals("abc", info[10]);
        for (int slot = 11; slot < 19; slot++) {
            assertNotNull("slot " + slot, info[slot]);
        }
        assertEquals("1.0", call("GetVersionNumber", activity));
        assertEquals(Locale.getDefault().getLanguage(), call("GetDefaultLocale"));
    }

    @Test
    public void withoutAnIdOrAnActivityTheFallbacksApply() throws Exception {
        // The cast makes null a single argument rather than a null varargs array. Both null and
        // the empty string are expected to fall back to Build.FINGERPRINT.
        assertEquals(Build.FINGERPRINT, call("GetDeviceOdin1", (Object) null));
        assertEquals(Build.FINGERPRINT, call("GetDeviceOdin1", ""));

        ActivityController<UnityPlayerGalvaRexActivity> controller = Robolectric.buildActivity(UnityPlayerGalvaRexActivity.class).setup();
        // Destroying the activity clears UnityPlayerGalvaRexActivity's static instance. After
        // that, slots 8 to 17 are expected to be null, while slots 7 and 18 still hold values.
        controller.destroy();
        String[] info = (String[]) call("GetSystemInformation");
        assertNotNull(info[7]);
        for (int slot = 8; slot < 18; slot++) {
            assertNull("slot " + slot, info[slot]);
        }
        assertNotNull(info[18]);
    }

    @Test
    public void appControlsActOnTheRunningActivity() throws Exception {
        Activity activity = Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);

        call("DisplayLoadingWheel", true);
        ProgressDialog wheel = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wheel.isShowing() && wheel.isIndeterminate());
        call("DisplayLoadingWheel", false);
        assertFalse(wheel.isShowing());

        call("KeepScreenOn", true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("KeepScreenOn", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(true, call("RequestAudioFocus"));
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf(audio).getLastAudioFocusRequest().streamType);
        call("AbandonAudioFocus");
        // Abandoning focus must hand back the very listener that the request registered, which is
        // why this uses assertSame and not equals.
        assertSame(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());

        call("QuitApp");
        assertTrue(activity.isFinishing());
    }
}
