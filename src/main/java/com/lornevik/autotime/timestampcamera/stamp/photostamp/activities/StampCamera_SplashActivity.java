/*
 * Shows a full-screen splash while ad setup and a Firestore read run, then moves on after a fixed
 * delay. MobileAds starts with an empty completion listener, so nothing waits for it. The read of
 * the ad-ID document ends in exactly one of three branches: found, missing or failed. Each branch
 * calls createTimer, so the next screen opens even when no IDs were stored.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.Oth.SpData;

/**
 * Launch screen. It reads ad IDs from the Firestore document "Ad/MY Data" into SpData, then opens
 * StampCamera_MainActivity.
 */
public class StampCamera_SplashActivity extends Activity
{


    public FirebaseFirestore db;

    /**
     * Store for the ad IDs read below, built in onCreate with this activity.
     */
    public SpData spData;


    /**
     * Delay in seconds before StampCamera_MainActivity starts. createTimer turns it into milliseconds.
     */
    private static final long COUNTER_TIME = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the splash is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.stampcamera_splash_activity);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        db = FirebaseFirestore.getInstance();
        spData = new SpData(this);


        // The fetch is asynchronous: onCreate returns at once, and the splash stays until a
        // listener below starts the timer.
        db.collection("Ad")
                .document("MY Data")
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            // A field missing from the document gives null, which is passed to
                            // SpData unchanged; each of the four fields is read and stored on its
                            // own.
                            spData.setBanner(documentSnapshot.getString("Banner"));
                            spData.setAppOpen(documentSnapshot.getString("App Open"));
                            spData.setInterstitial(documentSnapshot.getString("Interstitial"));
                            spData.setNative(documentSnapshot.getString("Native"));

                            // Document data is available, proceed to the next screen
                            createTimer(COUNTER_TIME);
                        } else {
                            // Document does not exist, proceed to the next screen anyway
                            createTimer(COUNTER_TIME);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Handle the failure to fetch data from Firestore

                        createTimer(COUNTER_TIME);
                    }
                });
    }

    /**
     * Example: counter 2 gives a 2000 ms countdown with 1000 ms ticks. onTick does nothing, so
     * only onFinish matters.
     */
    private void createTimer(long counter) {

        CountDownTimer countDownTimer = new CountDownTimer(counter * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A splash that was left or closed meanwhile starts nothing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Finishing the splash removes it from the back stack, so pressing back on the
                // main screen does not return here.
                startActivity(new Intent(getBaseContext(), StampCamera_MainActivity.class));
                finish();
            }
        };
        countDownTimer.start();
    }
}
