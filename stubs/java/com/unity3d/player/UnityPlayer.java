/*
 * Stand-in for Unity's player (the engine is not here and is not rebuilt): a blank view that makes
 * its activity current, and UnitySendMessage, which logs what it was sent under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String parameter) {
        Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + method + ", " + parameter + ")");
    }
}
