/*
 * Shows the stampcamera_activity_base layout when created and adds nothing else; activities
 * extending it get that layout from super.onCreate.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lornevik.autotime.timestampcamera.R;

public class StampCamera_BaseActivity extends AppCompatActivity{

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stampcamera_activity_base);
    }
}
