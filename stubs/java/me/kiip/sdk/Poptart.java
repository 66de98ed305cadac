/*
 * Stand-in for the Kiip SDK's Poptart (see Kiip.java): it has no notification or modal; show()
 * opens a plain dialog naming the moment and tells the listeners set on it.
 */
package me.kiip.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Poptart {
    private final String momentId;
    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnDismissListener onDismissListener;

    Poptart(String momentId) {
        this.momentId = momentId;
    }

    public Notification getNotification() {
        return null;
    }

    public Modal getModal() {
        return null;
    }

    // Nothing in the stand-in reads the tag.
    public void setTag(Object tag) {
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show(Context context, boolean animated) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(momentId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(onShowListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }
}
