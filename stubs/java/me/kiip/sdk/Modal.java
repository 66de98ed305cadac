/* Stand-in for the Kiip SDK's modal (see Kiip.java): the stand-in's poptarts have none. */
package me.kiip.sdk;

public abstract class Modal {

    public interface OnShowListener {
        void onShow(Modal modal);
    }

    public interface OnDismissListener {
        void onDismiss(Modal modal);
    }

    public abstract void setOnShowListener(OnShowListener listener);

    public abstract void setOnDismissListener(OnDismissListener listener);
}
