package com.lornevik.autotime.timestampcamera.stamp.photostamp.Pro;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog with a spinner and a message, shared by every screen.
 */
public class CustomProgress {

    private static CustomProgress customProgress;
    private ProgressDialog dialog;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    /**
     * A dialog still showing is dismissed first, so only one is ever up.
     */
    public void showProgress(Context context, String message, boolean cancelable) {
        hideProgress();
        dialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
