/*
 * Stand-in for Play services' GoogleCloudMessaging (not served by any registry reached here):
 * only the message type of a received intent, which MabPushNotificationReceiver asks for.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object each call; Play services keeps one.
        return new GoogleCloudMessaging();
    }

    /** The "message_type" extra of GCM's receive intent, a data message without one; null for any other intent. */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
