/* Stand-in for the Kiip SDK's notification (see Kiip.java): the stand-in's poptarts have none. */
package me.kiip.sdk;

public abstract class Notification {

    public interface OnShowListener {
        void onShow(Notification notification);
    }

    public interface OnClickListener {
        void onClick(Notification notification);
    }

    public interface OnDismissListener {
        void onDismiss(Notification notification);
    }

    public abstract void setOnShowListener(OnShowListener listener);

    public abstract void setOnClickListener(OnClickListener listener);

    public abstract void setOnDismissListener(OnDismissListener listener);
}
