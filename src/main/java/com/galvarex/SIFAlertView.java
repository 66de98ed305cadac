/*
 * Shows Android alert dialogs for native code and reports button presses back through the two
 * native methods. The static entry points do nothing until getInstance has created the singleton.
 * Once it exists, they wrap their arguments in a RequestObject, tag a Message with one of the
 * request codes and post it to mRequestHandler. The handler builds each dialog on its own thread.
 * There _Show replaces any dialog still held in mCurrentDialog, so at most one dialog from this
 * class is tracked at a time. CleanUp dismisses that dialog directly and drops the singleton.
 */
package com.galvarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class SIFAlertView {
    /**
     * Set only by getInstance and cleared by CleanUp; every static request method checks it for
     * null before posting.
     */
    static SIFAlertView av;

    public class RequestObject {
        public String title;
        public String message;
        public String accept_button;
        public String cancel_button;
        public String affirmative_message;
    }

    /**
     * Every sender attaches a RequestObject, even for kDismissRequest, so obj is not null here; a
     * what code matching no branch is ignored.
     */
    class RequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            RequestObject obj = (RequestObject)msg.obj;
            if (msg.what == kAlertRequest) {
                _Alert(obj.title, obj.message, obj.affirmative_message);
            } else if (msg.what == kOKRequest) {
                _OK(obj.title, obj.message, obj.affirmative_message);
            } else if (msg.what == kTwoButtonAlertRequest) {
                _TwoButtonAlert(obj.title, obj.message, obj.accept_button, obj.cancel_button, obj.affirmative_message);
            } else if (msg.what == kMessageRequest) {
                _Message(obj.title, obj.message);
            } else if (msg.what == kAssertRequest) {
                _Assert(obj.message);
            } else if (msg.what == kDismissRequest) {
                _Dismiss();
            }
        }
    }

    private AlertDialog mCurrentDialog;
    /**
     * Built with Handler's no-argument constructor, so it binds to the looper of the thread that
     * first calls getInstance, and all dialog work runs on that thread.
     */
    private RequestHandler mRequestHandler = new RequestHandler();

    // Request types
    static final int kAlertRequest      = 0;
    static final int kOKRequest         = 1;
    static final int kTwoButtonAlertRequest = 2;
    static final int kMessageRequest    = 3;
    static final int kDismissRequest    = 4;
    static final int kAssertRequest     = 5;

    // Responses
    static final int kPositiveClick     = 0;
    static final int kNegativeClick     = 1;

    private SIFAlertView() {
    }

    /**
     * Must run before Alert, OK, TwoButtonAlert, MessageAlert, AssertAlert or Dismiss have any
     * effect, and on a thread with a Looper, since the handler is created with the instance.
     */
    public static synchronized SIFAlertView getInstance() {
        if (av == null) {
            av = new SIFAlertView();
        }
        return av;
    }

    @Override
    protected void finalize() throws Throwable {
        // Dispose
        mRequestHandler = null;
        _Dismiss();

        super.finalize();
    }

    /**
     * Dismisses directly on the calling thread, unlike Dismiss, which posts a request; a later
     * getInstance creates a fresh instance with a new handler.
     */
    public static void CleanUp() {
        if (av != null) {
            av._Dismiss();
        }
        av = null;
    }

    private void _Dismiss() {
        if (mCurrentDialog != null) {
            mCurrentDialog.dismiss();
        }
        mCurrentDialog = null;
    }

    private void RequestDismiss() {
        RequestObject obj = new RequestObject();
        Message msg = Message.obtain();
        msg.obj = obj;
        msg.what = kDismissRequest;
        mRequestHandler.sendMessage(msg);
    }
    /**
     * The dismiss is queued behind any show requests already posted, so it removes the dialog they
     * produce rather than racing them.
     */
    public static void Dismiss() {
        if (av != null) {
            av.RequestDismiss();
        }
    }

    /**
     * Replaces the current dialog with the one built here, on the running activity.
     */
    private void _Show(AlertDialog.Builder builder) {
        // The old dialog is dismissed before the reference is overwritten, so it is not left on
        // screen with nothing tracking it.
        _Dismiss();
        mCurrentDialog = builder.create();
        mCurrentDialog.show();
    }
    private AlertDialog.Builder _Builder(String title, String message) {
        // Uses the current activity as the dialog's context; _Assert passes a null title here.
        return new AlertDialog.Builder(UnityPlayerGalvaRexActivity.getInstance()).setTitle(title).setMessage(message);
    }
    /**
     * A button that answers the game with the response and the request's affirmative message.
     */
    private DialogInterface.OnClickListener _Response(final int response, final String affirmative_message) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sends kPositiveClick (0) or kNegativeClick (1) with the affirmative_message of
                // the request that built this dialog, so native code can tell which prompt was
                // answered.
                nativeAlertViewResponse(response, affirmative_message);
            }
        };
    }

    /**
     * OK and Cancel use the platform's localized strings, and both buttons report back with the
     * same affirmative_message.
     */
    private synchronized void _Alert(String title, String message, String affirmative_message) {
        _Show(_Builder(title, message)
                .setPositiveButton(android.R.string.ok, _Response(kPositiveClick, affirmative_message))
                .setNegativeButton(android.R.string.cancel, _Response(kNegativeClick, affirmative_message)));
    }
    private synchronized void _OK(String title, String message, String affirmative_message) {
        _Show(_Builder(title, message)
                .setPositiveButton(android.R.string.ok, _Response(kPositiveClick, affirmative_message)));
    }
    private synchronized void _TwoButtonAlert(String title, String message,
                                              String accept_button, String cancel_button,
                                              String affirmative_message) {
        _Show(_Builder(title, message)
                .setPositiveButton(accept_button, _Response(kPositiveClick, affirmative_message))
                .setNegativeButton(cancel_button, _Response(kNegativeClick, affirmative_message)));
    }
    /**
     * This dialog has no buttons, so native code gets no response from it; it stays until replaced
     * or dismissed.
     */
    private synchronized void _Message(String title, String message) {
        _Show(_Builder(title, message));
    }
    /**
     * Answers through the separate assert callback, always with kPositiveClick and without an
     * affirmative_message.
     */
    private synchronized void _Assert(String message) {
        _Show(_Builder(null, message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        nativeAssertAlertViewResponse(kPositiveClick);
                    }
                }));
    }

    /**
     * Only packs and posts the request, so this returns before anything is shown; the dialog
     * appears later on the handler's thread.
     */
    public synchronized void RequestAlert(String title, String message, String affirmative_message) {
            RequestObject req = new RequestObject();
            req.title = title;
            req.message = message;
            req.affirmative_message = affirmative_message;
        
            Message msg = Message.obtain();
            msg.obj = req;
            msg.what = kAlertRequest;
            mRequestHandler.sendMessage(msg);
    }
    /**
     * Does nothing before getInstance or after CleanUp.
     */
    public static void Alert(String title, String message, String affirmative_message) {
        if (av != null) {
            av.RequestAlert(title, message, affirmative_message);
        }
    }

    public synchronized void RequestOK(String title, String message, String affirmative_message) {
            RequestObject req = new RequestObject();
            req.title = title;
            req.message = message;
            req.affirmative_message = affirmative_message;

            Message msg = Message.obtain();
            msg.obj = req;
            msg.what = kOKRequest;
            mRequestHandler.sendMessage(msg);
    }
    public static void OK(String title, String message, String affirmative_message) {
        if (av != null) {
            av.RequestOK(title, message, affirmative_message);
        }
    }

    /**
     * The button labels here are caller text rather than platform strings.
     */
    public synchronized void RequestTwoButtonAlert(String title, String message,
                                                String accept_button, String cancel_button,
                                                String affirmative_message) {
        RequestObject req = new RequestObject();
        req.title = title;
        req.message = message;
        req.accept_button = accept_button;
        req.cancel_button = cancel_button;
        req.affirmative_message = affirmative_message;
        
        Message msg = Message.obtain();
        msg.obj = req;
        msg.what = kTwoButtonAlertRequest;
        mRequestHandler.sendMessage(msg);
    }
    public static void TwoButtonAlert(String title, String message,
                                        String accept_button, String cancel_button,
                                        String affirmative_message) {
        if (av != null) {
            av.RequestTwoButtonAlert(title, message, accept_button, cancel_button, affirmative_message);
        }
    }

    public synchronized void RequestMessage(String title, String message) {
            RequestObject req = new RequestObject();
            req.title = title;
            req.message = message;

            Message msg = Message.obtain();
            msg.obj = req;
            msg.what = kMessageRequest;
            mRequestHandler.sendMessage(msg);
    }
    public static void MessageAlert(String title, String message) {
        if (av != null) {
            av.RequestMessage(title, message);
        }
    }

    /**
     * Only message is set; title and the button fields stay null.
     */
    public synchronized void RequestAssert(String message) {
        RequestObject req = new RequestObject();
        req.message = message;
        
        Message msg = Message.obtain();
        msg.obj = req;
        msg.what = kAssertRequest;
        mRequestHandler.sendMessage(msg);
    }
    public static void AssertAlert(String message) {
        if (av != null) {
            av.RequestAssert(message);
        }
    }

    /**
     * Implemented in native code and called from the button listeners on the handler's thread.
     */
    public static native void nativeAlertViewResponse(int response, String affirmative_message);
    public static native void nativeAssertAlertViewResponse(int response);
}
