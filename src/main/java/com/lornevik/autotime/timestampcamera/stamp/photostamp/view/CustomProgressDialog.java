package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.lornevik.autotime.timestampcamera.R;

/**
 * A dialog showing only a spinner, shown and hidden around slow work.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
