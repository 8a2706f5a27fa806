package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lornevik.autotime.timestampcamera.R;

/**
 * Builds and shows dialogs.
 */
public class DialogFactory {

    /**
     * to get custom alert dialog
     *
     * @param context   to get context
     * @param view      to set view
     * @param title     to set title
     * @param okText    to set ok text
     * @param cancel    to set cancel text
     * @param okHandler to set ok handler
     */
    public static AlertDialog showCustomAlertDialog(final Context context, View view, int title, int okText, int cancel
            , final DialogInterface.OnClickListener okHandler) {
        // A title, okText or cancel of -1 means not given. No title is set, or the save and cancel
        // strings are used.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);

        if (title != -1) {
            builder.setTitle(title);
        }
        builder.setView(view);
        // With cancelable off, the back key and outside touches do not close the dialog; only the
        // buttons do.
        builder.setCancelable(false);
        if (okText == -1) {
            okText = R.string.save;
        }

        // The listener is null here and set after show(). The framework's own listener would
        // dismiss the dialog on every click. With the override, the dialog stays open until
        // okHandler closes it.
        builder.setPositiveButton(okText, null);
        if (cancel == -1) {
            cancel = R.string.cancel;
        }

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() also runs any OnCancelListener; dismiss() would not.
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        // getButton returns null until the dialog is shown, so show() must come before the
        // listener is attached.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // okHandler must not be null. The dialog is passed along so the handler can
                // dismiss it.
                okHandler.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
        return dialog;
    }

    /**
     * to get custom one button alert dialog
     *
     * @param context   to get context
     * @param view      to set view
     * @param title     to set title
     * @param okHandler to set ok handler
     */

    public static void showCustomOneButtonAlertDialog(final Context context, View view, int title, final DialogInterface.OnClickListener okHandler) {
        // Same setup as above, but with a single OK button. The dialog is not returned, so only
        // the handler's DialogInterface can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);

        if (title != -1) {
            builder.setTitle(title);
        }
        builder.setView(view);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okHandler.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
    }


    /**
     * dialog with one button, not cancelable
     *
     * @param context                  to get context
     * @param title                    to set title, if not null
     * @param message                  to set message
     * @param buttonText               to set button label
     * @param positiveButtonClickEvent to call position button click event
     */
    public static void showDialogWithOneButton(Context
                                                       context, String title, String message, String buttonText, DialogInterface.OnClickListener
                                                       positiveButtonClickEvent) {


        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        // A null handler is replaced with a no-op, so the button still closes the dialog.
        if (positiveButtonClickEvent == null) {
            positiveButtonClickEvent = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            };
        }
        if (title != null) {
            builderSingle.setTitle(title);
        }

        builderSingle.setMessage(message);
        builderSingle.setPositiveButton(buttonText, positiveButtonClickEvent);
        final AlertDialog alertDialog = builderSingle.create();
        // Same effect as setCancelable on the builder: back and outside touches are ignored.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * dialog with two button, shown only while the activity is not finishing
     *
     * @param context                  to get context
     * @param title                    to set title, if not null
     * @param message                  to set message
     * @param okString                 to set ok label
     * @param cancelString             to set cancel label
     * @param positiveButtonClickEvent to call position button click event
     */
    public static void showDialogWithTwoButton(Context context, String title, String message, String okString, String cancelString, DialogInterface.OnClickListener positiveButtonClickEvent) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        if (positiveButtonClickEvent == null) {
            positiveButtonClickEvent = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            };
        }
        if (title != null) {
            builderSingle.setTitle(title);
        }

        builderSingle.setMessage(message);
        builderSingle.setPositiveButton(okString, positiveButtonClickEvent);
        builderSingle.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // dismiss, not cancel, so no OnCancelListener runs.
                dialogInterface.dismiss();
            }
        });
        final AlertDialog alertDialog = builderSingle.create();
        // Only an Activity can be checked for finishing; any other context is treated as able to
        // show. This avoids attaching a window to an activity that is going away.
        boolean isActivityRunning = !(context instanceof Activity) || !((Activity) context).isFinishing();
        if (isActivityRunning) {
            alertDialog.show();
        }
    }

}
