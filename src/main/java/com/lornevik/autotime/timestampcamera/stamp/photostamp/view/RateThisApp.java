/*
 * The use count is kept under its own preferences key: onCreate raises it, and
 * showRateDialogIfNeeded compares it with the threshold. The dialog's buttons either set the
 * shared don't-show flag or zero the count. Callers decide when a use counts and when the check
 * runs.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

/**
 * Counts uses of the app and, once enough are counted, asks the user to rate it. "Rate now" and
 * "Never" stop the prompt for good; "Later" starts the count again.
 */
public class RateThisApp {

    /**
     * The count lives under this key, apart from the shared don't-show flag.
     */
    private static final String TAG_USE_COUNT = "rate_use_count";

    // the number of uses before the prompt shows
    private static final int USES_BEFORE_PROMPT = 7;

    /**
     * Counts one use.
     */
    public static void onCreate(Context context) {
        // A missing key reads as 0, so the first call stores 1. The count keeps rising past the
        // threshold until Later zeroes it.
        StampCamera_PrefsUtils.putInt(context, TAG_USE_COUNT, StampCamera_PrefsUtils.getInt(context, TAG_USE_COUNT, 0) + 1);
    }

    public static void showRateDialogIfNeeded(final Context context) {
        // The flag is checked first. With the flag unset, a count of 6 returns early and a count
        // of 7 or more shows the dialog. Dismissing the dialog with back touches neither value, so
        // it shows again on the next check.
        if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_DONT_SHOW_AGAIN, false)
                || StampCamera_PrefsUtils.getInt(context, TAG_USE_COUNT, 0) < USES_BEFORE_PROMPT) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StampCamera_PrefsUtils.putBoolean(context, StampCamera_Global.TAG_DONT_SHOW_AGAIN, true);
                        // The flag is written before the store page opens. If no app handles the
                        // intent, startActivity throws ActivityNotFoundException, but the prompt
                        // is still off for good.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After zeroing, seven more onCreate calls are needed before the next
                        // prompt.
                        StampCamera_PrefsUtils.putInt(context, TAG_USE_COUNT, 0);
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the same flag Rate now sets, so the prompt never shows again.
                        StampCamera_PrefsUtils.putBoolean(context, StampCamera_Global.TAG_DONT_SHOW_AGAIN, true);
                    }
                })
                .show();
    }
}
