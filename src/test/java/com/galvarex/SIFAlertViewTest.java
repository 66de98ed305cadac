/*
 * Shows SIFAlertView's dialogs under Robolectric, presses their buttons, and checks which native
 * callbacks NativeLibraryShadows recorded. The dialogs appear through the main looper, so shown()
 * idles it before taking the latest alert dialog.
 */
package com.galvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SIFAlertViewTest {

    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void requestsShowDialogsWhoseButtonsAnswerTheGame() {
        Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);
        SIFAlertView.getInstance();

        SIFAlertView.Alert("Title", "Message", "alert");
        AlertDialog alert = shown();
        assertEquals("Message", shadowOf(alert).getMessage());
        assertEquals("Cancel", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        SIFAlertView.TwoButtonAlert("Title", "Message", "Yes", "No", "two");
        AlertDialog twoButtons = shown();
        assertFalse(alert.isShowing());
        assertEquals("No", twoButtons.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        twoButtons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SIFAlertView.OK("Title", "Message", "ok");
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SIFAlertView.AssertAlert("Failed");
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SIFAlertView.MessageAlert("Title", "Wait");
        AlertDialog message = shown();
        assertTrue(message.isShowing());
        // Dismiss also acts through the main looper, so the looper is idled before checking.
        SIFAlertView.Dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(message.isShowing());

        // Cancel answers 1 and a positive button answers 0, each with the tag given to its
        // request. MessageAlert and Dismiss send nothing.
        assertEquals(asList("nativeAlertViewResponse(1, alert)", "nativeAlertViewResponse(0, two)",
                "nativeAlertViewResponse(0, ok)", "nativeAssertAlertViewResponse(0)"), NativeLibraryShadows.calls());
    }

    @Test
    public void callsAfterCleanUpDoNothing() {
        Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);
        SIFAlertView.getInstance();
        SIFAlertView.MessageAlert("Title", "Wait");
        AlertDialog message = shown();

        SIFAlertView.CleanUp();
        assertFalse(message.isShowing());
        // This forgets the last dialog shown, so a null from shown() proves the later Alert showed
        // nothing, rather than finding the old dialog again.
        ShadowAlertDialog.reset();
        SIFAlertView.Alert("Title", "Message", "alert");
        assertNull(shown());
    }
}
