package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class StampCamera_AndroidUtils {

    /**
     * Returns true only when every permission is already granted, or below API 23, where grants
     * happen at install. Otherwise it requests the permissions or explains first, and returns
     * false. The outcome arrives later in onRequestPermissionsResult with requestCode.
     */
    public static boolean requestRuntimePermission(final Activity activity, final String message, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // hasPermission becomes false once any permission is missing, and needToShowRationale
        // becomes true if any permission needs explaining. An empty array leaves hasPermission
        // set, so the method returns true.
        boolean hasPermission = true;
        boolean needToShowRationale = false;
        final List<String> permissionList = new ArrayList<>();
        for (int index = 0; index < permissions.length; index++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[index]);
                hasPermission = false;
            }
            // The rationale check runs for every permission, granted or not.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                needToShowRationale = true;
            }
        }
        // if permission list is empty then return true as we have permission granted already.
        if (hasPermission) {
            return true;
        }
        // else, if needToShowRationale is also false then it means, let's ask the permission.
        if (!needToShowRationale) {
            // Only the missing permissions are requested.
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
        // else, let's show the message for the user to accept the permissions.
        else if (!activity.isFinishing()) {
            AlertDialog.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(activity));
            builder.setTitle("Permission Required")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // permissionList is captured when the dialog is built, so this asks
                            // for the same missing permissions.
                            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        return false;
    }
}
