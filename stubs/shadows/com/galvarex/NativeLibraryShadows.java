/*
 * Stand-in for the game's native (JNI) library, which is not here: each native method of
 * com.galvarex gets a Robolectric shadow (listed in robolectric.properties) that logs the call
 * with its arguments under the tag "GameNative", so that a run shows what reached the game.
 */
package com.galvarex;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class NativeLibraryShadows {
    public static final String TAG = "GameNative";

    static void call(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i] instanceof byte[] ? new String((byte[]) args[i]) : args[i]);
        }
        Log.i(TAG, line.append(')').toString());
    }

    /** The calls that reached the game in this run, in order. */
    public static List<String> calls() {
        return calls(TAG);
    }

    /** The messages logged under tag in this run, in order. */
    public static List<String> calls(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Implements(UnityPlayerGalvaRexActivity.class)
    public static class ShadowUnityPlayerGalvaRexActivity extends ShadowActivity {
        @Implementation
        protected void nativeOnNetworkStateChanged(boolean is_connected) {
            call("nativeOnNetworkStateChanged", is_connected);
        }
    }

    @Implements(SIFWebView.class)
    public static class ShadowSIFWebView {
        @Implementation
        protected void nativeWebViewOnLoaded(long thiz) {
            call("nativeWebViewOnLoaded", thiz);
        }

        @Implementation
        protected void nativeWebViewOnError(long thiz) {
            call("nativeWebViewOnError", thiz);
        }

        @Implementation
        protected void nativeWebViewOnClosed(long thiz) {
            call("nativeWebViewOnClosed", thiz);
        }

        @Implementation
        protected void nativeWebViewOnClicked(long thiz) {
            call("nativeWebViewOnClicked", thiz);
        }
    }

    @Implements(SIFWebDownloader.class)
    public static class ShadowSIFWebDownloader {
        @Implementation
        protected static void OnConnectionSuccess(long thiz) {
            call("OnConnectionSuccess", thiz);
        }

        @Implementation
        protected static void OnDownloadComplete(long thiz, byte[] data) {
            call("OnDownloadComplete", thiz, data);
        }

        @Implementation
        protected static void OnDownloadError(long thiz) {
            call("OnDownloadError", thiz);
        }
    }

    @Implements(SIFAlertView.class)
    public static class ShadowSIFAlertView {
        @Implementation
        protected static void nativeAlertViewResponse(int response, String affirmative_message) {
            call("nativeAlertViewResponse", response, affirmative_message);
        }

        @Implementation
        protected static void nativeAssertAlertViewResponse(int response) {
            call("nativeAssertAlertViewResponse", response);
        }
    }
}
