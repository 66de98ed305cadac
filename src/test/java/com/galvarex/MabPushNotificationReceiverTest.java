/*
 * Checks under Robolectric that MabPushNotificationReceiver turns the JSON "msg" extra of a
 * broadcast into a posted notification. Each test sends an ordered broadcast, idles the main
 * looper, and then reads what the shadow NotificationManager holds. GCM messages get fixed
 * settings, local messages take theirs from the JSON, and other intents or incomplete messages
 * post nothing.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MabPushNotificationReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private void deliver(Intent intent) {
        // Delivery happens on the main looper, so the receiver only runs when idle() is called.
        context.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent gcm(String msg) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg);
    }

    private String launchedClass(Notification notification) {
        // The notification's PendingIntent keeps the Intent it was made from, and that Intent's
        // component is the activity a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void gcmMessagePostsNotificationWithManifestDefaults() {
        deliver(gcm("{\"title\":\"Hello\",\"message\":\"Come back\"}"));

        Notification notification = shadowOf(manager).getNotification(MabPushNotificationReceiver.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        // A GCM message carries no icon, defaults or auto_clear. These checks pin the values the
        // receiver falls back to: the app icon, lights only, and auto-cancel on.
        assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(Notification.DEFAULT_LIGHTS, notification.defaults);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(UnityPlayerGalvaRexActivity.class.getName(), launchedClass(notification));
    }

    @Test
    public void localNotificationTakesItsSettingsFromTheMessage() {
        // The explicit intent has no GCM action, and the local_notification extra is what gets it
        // posted. badge_number arrives as a string and becomes the content info. The activity
        // named does not exist, yet a tap is still expected to open the game activity.
        deliver(new Intent(context, MabPushNotificationReceiver.class).putExtra("local_notification", true)
                .putExtra("msg", "{\"title\":\"T\",\"message\":\"M\",\"notification_id\":7,\"auto_clear\":false,"
                        + "\"defaults\":" + Notification.DEFAULT_VIBRATE + ",\"badge_number\":\"3\",\"sound\":1,"
                        + "\"icon\":\"android:drawable/ic_delete\",\"small_icon\":\"com.galvarex:drawable/closeicon\","
                        + "\"activity\":\"com.galvarex.NoSuchActivity\"}"));

        // The notification is posted under the message's notification_id (7), not under
        // NOTIFICATION_ID.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals(R.drawable.closeicon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
        assertEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals("3", notification.extras.getString(Notification.EXTRA_INFO_TEXT));
        assertNotNull(notification.sound);
        assertEquals(UnityPlayerGalvaRexActivity.class.getName(), launchedClass(notification));
    }

    @Test
    public void otherIntentsAndIncompleteMessagesPostNothing() {
        // None of these five sends may post: an explicit intent without local_notification, a GCM
        // deleted_messages notice, a message without "message", one without "title", and text that
        // is not JSON.
        deliver(new Intent(context, MabPushNotificationReceiver.class).putExtra("msg", "{\"title\":\"T\",\"message\":\"M\"}"));
        deliver(gcm("{\"title\":\"T\",\"message\":\"M\"}").putExtra("message_type", "deleted_messages"));
        deliver(gcm("{\"title\":\"T\"}"));
        deliver(gcm("{\"message\":\"M\"}"));
        deliver(gcm("not json"));

        assertEquals(0, shadowOf(manager).size());
    }
}
