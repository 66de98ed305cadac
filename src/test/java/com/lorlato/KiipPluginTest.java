/*
 * Checks that KiipPlugin forwards its events to Unity's object named Kiip through
 * UnitySendMessage, as recorded by NativeLibraryShadows. It also checks that a plugin never given
 * init sends nothing and shows nothing.
 */
package com.lorlato;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvarex.NativeLibraryShadows;
import com.galvarex.UnityPlayerGalvaRexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KiipPluginTest {

    @Before
    public void setUp() {
        Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);
    }

    /** What Unity's objects were sent, as the Unity stand-in logged it. */
    private static List<String> sentToUnity() {
        shadowOf(Looper.getMainLooper()).idle();
        return NativeLibraryShadows.calls("Unity");
    }

    @Test
    public void eventsReachUnitysKiipObject() {
        KiipPlugin plugin = KiipPlugin.instance();
        plugin.init("key", "secret");
        plugin.saveMoment("level_up", 5);
        shadowOf(Looper.getMainLooper()).idle();
        // saveMoment shows a dialog. Dismissing it is what produces onDismissPoptart, which
        // follows onShowPoptart.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // onContent sends its last four arguments joined with commas as a single message body.
        plugin.onContent(null, "level_up", 3, "tx", "sig");
        plugin.onSwarm(null, "boss");

        assertEquals(asList("UnitySendMessage(Kiip, sessionStarted, )",
                "UnitySendMessage(Kiip, onSaveMomentFinished, )",
                "UnitySendMessage(Kiip, onShowPoptart, )",
                "UnitySendMessage(Kiip, onDismissPoptart, )",
                "UnitySendMessage(Kiip, onContent, level_up,3,tx,sig)",
                "UnitySendMessage(Kiip, onSwarm, boss)"), sentToUnity());
    }

    @Test
    public void callsBeforeInitAreIgnored() {
        // This instance is constructed directly and never given init, so every call below should
        // be ignored.
        KiipPlugin plugin = new KiipPlugin();
        plugin.startSession();
        plugin.saveMoment("level_up", 0);
        plugin.endSession();
        plugin.setAlias("alias");
        plugin.setBirthday(86400);

        assertTrue(sentToUnity().isEmpty());
        // Nothing is sent to Unity and no dialog is shown, not even for saveMoment.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
