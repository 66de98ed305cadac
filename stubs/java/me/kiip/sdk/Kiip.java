/*
 * Stand-in for the Kiip rewards SDK (a rewards service, not served and not rebuilt): it sends
 * nothing anywhere and answers each call through the callback it is given. The session calls
 * finish with no poptart; saveMoment finishes with a Poptart for the moment.
 */
package me.kiip.sdk;

import android.app.Application;

import java.util.Date;

public class Kiip {

    public interface Callback {
        void onFailed(Kiip kiip, Exception exception);

        void onFinished(Kiip kiip, Poptart poptart);
    }

    public interface OnContentListener {
        void onContent(Kiip kiip, String momentId, int quantity, String transactionId, String signature);
    }

    public interface OnSwarmListener {
        void onSwarm(Kiip kiip, String momentId);
    }

    private static Kiip instance;

    public static Kiip init(Application application, String appKey, String appSecret) {
        return new Kiip();
    }

    public static void setInstance(Kiip kiip) {
        instance = kiip;
    }

    public static Kiip getInstance() {
        return instance;
    }

    // The stand-in hands out no content and starts no swarm, so these listeners are never called.
    public void setOnContentListener(OnContentListener listener) {
    }

    public void setOnSwarmListener(OnSwarmListener listener) {
    }

    public void startSession(Callback callback) {
        // Answers before returning; the SDK answers after its network request.
        callback.onFinished(this, null);
    }

    public void endSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void saveMoment(String momentId, double value, Callback callback) {
        // Never null here, unlike the SDK.
        callback.onFinished(this, new Poptart(momentId));
    }

    public void saveMoment(String momentId, Callback callback) {
        callback.onFinished(this, new Poptart(momentId));
    }

    // The profile is sent nowhere.
    public void setAlias(String alias) {
    }

    public void setGender(String gender) {
    }

    public void setEmail(String email) {
    }

    public void setBirthday(Date birthday) {
    }
}
