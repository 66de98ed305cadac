/*
 * Connects the Kiip rewards SDK to Unity through one lazily created shared instance. It starts the
 * SDK on the UI thread, then starts and ends sessions, saves moments and sets user attributes,
 * each guarded by an initialization flag. It registers itself as listener for content, swarm,
 * notification, modal and poptart events and relays each one as a named message to the Unity
 * object "Kiip". init must run first: until its UI-thread task sets the flag, every other call
 * does nothing. When _activity is set, messages are logged instead of being sent to Unity.
 */
package com.lorlato;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Date;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Modal;
import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

public class KiipPlugin implements Kiip.Callback, Kiip.OnContentListener, Kiip.OnSwarmListener, Notification.OnShowListener, Notification.OnClickListener, Notification.OnDismissListener, Modal.OnShowListener, Modal.OnDismissListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private final static String TAG = "KiipPlugin";
    /**
     * When non-null, this replaces UnityPlayer.currentActivity for UI work and turns
     * UnitySendMessage into logging only.
     */
    public Activity _activity = null;

    private static KiipPlugin _instance;

    /**
     * Creates the shared instance on first call; init's task also goes through this method to
     * start the first session.
     */
    public static KiipPlugin instance() {
        if (_instance == null)
            _instance = new KiipPlugin();

        return _instance;
    }

    private Activity getActivity() {
        return (_activity != null) ? _activity : UnityPlayer.currentActivity;
    }

    /**
     * With no explicit activity the message goes to the Unity GameObject named by go; otherwise
     * only the method and parameter are logged and go is ignored.
     */
    private void UnitySendMessage(final String go, final String method, final String param) {
        if (_activity == null) {
            UnityPlayer.UnitySendMessage(go, method, param);
        }
        else {
            Log.i(TAG, "UnitySendMessage: " + method + ", " + param);
        }
    }

    /**
     * volatile because init sets it from a UI-thread task, while the other methods read it on
     * whatever thread calls them.
     */
    private volatile boolean _sdkInitialized = false;

    private void showPoptart(final Poptart poptart) {
        if (poptart == null) {
            Log.i(TAG, "null poptart. nothing to show");
            return;
        }
        // Listeners are attached and the poptart shown on the UI thread; the plugin registers on
        // the poptart itself, and on its notification and modal only when each is present.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Notification note = poptart.getNotification();
                Modal modal = poptart.getModal();
                poptart.setTag(getActivity().hashCode());
                poptart.setOnShowListener(KiipPlugin.this);
                poptart.setOnDismissListener(KiipPlugin.this);
                if (note != null) {
                    note.setOnShowListener(KiipPlugin.this);
                    note.setOnClickListener(KiipPlugin.this);
                    note.setOnDismissListener(KiipPlugin.this);
                }
                if (modal != null) {
                    modal.setOnShowListener(KiipPlugin.this);
                    modal.setOnDismissListener(KiipPlugin.this);
                }
                poptart.show(getActivity(), true);
            }
        });
    }

    public void init(final String appKey, final String appSecret) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application is taken from the current activity, and the SDK object is stored
                // as the shared instance that later calls fetch through Kiip.getInstance().
                Kiip kiip = Kiip.init(getActivity().getApplication(), appKey, appSecret);
                kiip.setInstance(kiip);
                kiip.getInstance().setOnContentListener(KiipPlugin.this);
                kiip.getInstance().setOnSwarmListener(KiipPlugin.this);
                // Set before startSession is called, so that method's guard lets the first session
                // start at once.
                _sdkInitialized = true;
                KiipPlugin.instance().startSession();

            }
        });
    }

    public void startSession() {
        if (_sdkInitialized) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Session results go to this anonymous callback, not to the plugin's own
                    // onFailed/onFinished, which report saved moments; a successful start also
                    // shows any returned poptart.
                    Kiip.getInstance().startSession(new Kiip.Callback() {

                        @Override
                        public void onFailed(Kiip kiip, Exception exception) {
                            // A null exception message is replaced with fixed text, so Unity
                            // always gets a non-null string.
                            UnitySendMessage("Kiip", "sessionFailedToStart",
                                             exception.getMessage() == null ? "Kiip Network Error" : exception.getMessage());
                        }

                        @Override
                        public void onFinished(Kiip kiip, Poptart poptart) {
                            UnitySendMessage("Kiip", "sessionStarted", "");
                            showPoptart(poptart);
                        }
                    });
                }
            });
        }
    }

    public void endSession() {
        if (_sdkInitialized) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ending a session only logs the outcome; nothing is sent to Unity.
                    Kiip.getInstance().endSession(new Kiip.Callback() {

                        @Override
                        public void onFailed(Kiip kiip, Exception exception) {
	                        Log.i(TAG, "failed to end session: " + (exception.getMessage() == null ? "Kiip Network Error" : exception.getMessage()));
                        }

                        @Override
                        public void onFinished(Kiip kiip, Poptart poptart) {
                            Log.i(TAG, "session ended");
                        }
                    });
                }
            });
        }
    }

    public void saveMoment(final String momentId, final double value) {
        if (_sdkInitialized) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A positive value uses the valued overload, while zero or a negative value
                    // saves the moment without one; both report back through this plugin's
                    // onFailed/onFinished.
                    if (value > 0) {
                        Kiip.getInstance().saveMoment(momentId, value, KiipPlugin.this);
                    }
                    else {
                        Kiip.getInstance().saveMoment(momentId, KiipPlugin.this);
                    }
                }
            });
        }
    }

    public void setAlias(String alias) {
        if (_sdkInitialized) {
            // The attribute setters call the SDK directly on the caller's thread, unlike the
            // session and moment methods.
            Kiip.getInstance().setAlias(alias);
        }
    }

    public void setGender(String gender) {
        if (_sdkInitialized) {
            Kiip.getInstance().setGender(gender);
        }
    }

    public void setEmail(String email) {
        if (_sdkInitialized) {
            Kiip.getInstance().setEmail(email);
        }
    }

    public void setBirthday(int epoch) {
        if (_sdkInitialized) {
            // epoch is in seconds; multiplying by 1000L widens to long before the product, so
            // 946684800 becomes 946684800000 ms without int overflow.
            Date d = new Date(epoch * 1000L); //kiip expects mills
            Kiip.getInstance().setBirthday(d);
        }
    }

    /**
     * Result callback for saveMoment, the only place the plugin itself is passed as a
     * Kiip.Callback; on success any poptart returned is shown.
     */
    public void onFailed(Kiip kiip, Exception exception) {
        UnitySendMessage("Kiip", "onSaveMomentFailed",
	                exception.getMessage() == null ? "Kiip Save Moment Error" : exception.getMessage());
    }

    public void onFinished(Kiip kiip, Poptart poptart) {
        UnitySendMessage("Kiip", "onSaveMomentFinished", "");
        showPoptart(poptart);
    }

    @Override
    public void onContent(Kiip kiip, String momentId, int quantity, String transactionId, String signature) {
        // Packs the reward into comma-separated fields; for example moment "level_up", quantity 5,
        // transaction "t1" and signature "s1" give "level_up,5,t1,s1".
        String message = String.format("%s,%d,%s,%s", momentId, quantity, transactionId, signature);
        UnitySendMessage("Kiip", "onContent", message);
    }

    @Override
    public void onSwarm(Kiip kiip, String momentId) {
        UnitySendMessage("Kiip", "onSwarm", momentId);
    }

    /**
     * The Notification, Modal and DialogInterface overloads share names and are told apart by
     * parameter type; each sends its own method name with an empty parameter.
     */
    public void onShow(Notification note) {
        UnitySendMessage("Kiip", "onShowNotification", "");
    }

    public void onClick(Notification note) {
        UnitySendMessage("Kiip", "onClickNotification", "");
    }

    public void onDismiss(Notification note) {
        UnitySendMessage("Kiip", "onDismissNotification", "");
    }

    public void onShow(Modal modal) {
        UnitySendMessage("Kiip", "onShowModal", "");
    }

    public void onDismiss(Modal modal) {
        UnitySendMessage("Kiip", "onDismissModal", "");
    }

    public void onDismiss(DialogInterface dialog) {
        UnitySendMessage("Kiip", "onDismissPoptart", "");
    }

    public void onShow(DialogInterface dialog) {
        UnitySendMessage("Kiip", "onShowPoptart", "");
    }
}
