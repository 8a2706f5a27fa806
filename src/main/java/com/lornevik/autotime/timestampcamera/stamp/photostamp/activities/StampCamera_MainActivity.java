/*
 * Runs the camera screen. A CameraView preview shows date, signature and location text stamps and
 * a logo on top of it, with buttons for capture, flash, camera flip, full-screen ratio, settings
 * and the gallery thumbnail. Each time the camera opens, it saves the supported ratios and sizes
 * and the preview size, then lays out every stamp from positions kept in StampCamera_PrefsUtils,
 * writing defaults back when none are stored. A capture sends the JPEG bytes, with the current
 * date and location texts, to a background task that draws them into a file; that file becomes the
 * thumbnail. The picture size comes from a saved size and ratio that setCameraResolution turns
 * into a SizeSelector. A one-second Timer refreshes the date stamp through the main-thread
 * handler.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.SizeSelector;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.Oth.SpData;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.Pro.CustomProgress;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.LocationResult;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Image;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.services.StampCamera_LocationProvider;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DateUtil;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_AndroidUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.RateThisApp;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.viewmodels.GalleryImageViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for every button, and it also implements LocationResult.
 * Its own gotLocation is empty; enableLocationStamp hands the provider a separate anonymous
 * LocationResult.
 */
public class StampCamera_MainActivity extends AppCompatActivity implements View.OnClickListener, LocationResult {
    /**
     * The three stamp fields each point at either the horizontal or the vertical TextView of their
     * stamp. initViews and the enable methods re-point them from the stored orientation, so they
     * must not be cached elsewhere across a camera open.
     */
    public TextView txtDateStamp;
    public TextView txtSignatureStamp;
    public TextView txtLocationStamp;
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private String TAG = StampCamera_MainActivity.class.getSimpleName();
    /**
     * Message code for the date-stamp refresh. Both the immediate update in enableTimeStamp and
     * every Timer tick send it, and handler matches on it.
     */
    private final int TIME = 1;
    /**
     * Measured pixel sizes of each stamp, filled inside the posted layout runnables. They stay 0
     * until the stamp has been laid out once after a camera open.
     */
    public int locationStampWidth;
    public int locationStampHeight;
    public int timeStampWidth;
    public int timeStampHeight;
    public int signatureStampWidth;
    public int signatureStampHeight;
    public CameraView cameraView;
    /**
     * Counts flash-button taps. On every second tap an interstitial is loaded and the count goes
     * back to 0.
     */
    private int count;

    /**
     * Set once the user declines the location-settings result under request code 1. While it is
     * true, enableLocationStamp no longer creates a provider or asks for a location.
     */
    public boolean isGPSSettingsChecked = false;
    public StampCamera_LocationProvider locationProvider;
    public SpData spData;
    public ImageView ivLogo;
    public int locationOrientation = 0;
    /**
     * Gates captureImage. It is true after the camera opens or a picture arrives, and false from a
     * capture until onPictureTaken. This stops repeated taps from queueing several captures.
     */
    public boolean safeToTakePicture = false;
    public int signatureOrientation = 0;
    public ImageView ivFullScreen;
    /**
     * Listener registered in setupCamera. It drives stamp layout on every camera open and saving
     * on every picture.
     */
    public CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraOpened(final CameraOptions options) {
            super.onCameraOpened(options);
            safeToTakePicture = true;
            // The 100 ms delay lets the view settle after opening, so the width and height read
            // below come from the opened preview.
            cameraView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (options != null) {
                        Gson gson = new Gson();
                        // The supported ratios and sizes are stored as JSON strings under fixed
                        // keys, so other screens can read them without an open camera. The empty
                        // check only guards against an empty string from Gson.
                        String ratio_list = gson.toJson(options.getSupportedPictureAspectRatios());
                        if (TextUtils.isEmpty(ratio_list)) {
                            Crashlytics.log("Aspect ratio list is null @StampCamera_MainActivity");
                        } else {
                            StampCamera_PrefsUtils.putString(getBaseContext(), "support_asect_ratio", ratio_list);

                        }
                        String sizes = gson.toJson(options.getSupportedPictureSizes());
                        if (TextUtils.isEmpty(sizes)) {
                            Crashlytics.log("Size list is null @StampCamera_MainActivity");
                        } else {
                            StampCamera_PrefsUtils.putString(getBaseContext(), "support_resolutions", sizes);

                        }
                        // The flash button is shown only when the camera reports exactly four
                        // flash modes. Otherwise it is hidden, because toggleFlash cycles through
                        // modes such a camera may lack.
                        if (options.getSupportedFlash().size() == 4) {
                            imgFlash.setVisibility(View.VISIBLE);
                        } else {
                            imgFlash.setVisibility(View.GONE);
                        }
                    } else {
                        // With no options object, the facing decides instead: the front camera
                        // hides the flash button and the back camera shows it.
                        if (cameraView.getFacing().equals(Facing.FRONT)) {
                            imgFlash.setVisibility(View.GONE);
                        } else {
                            imgFlash.setVisibility(View.VISIBLE);
                        }
                    }
                    cameraView.measure(0, 0);


                    // The preview size is stored as the area that stamp positions are measured
                    // against; the enable methods below use the same cameraView width and height
                    // for their defaults.
                    StampCamera_PrefsUtils.putInt(StampCamera_MainActivity.this, "PreviewWidth", cameraView.getWidth());
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "PreviewHeight", cameraView.getHeight());
                    // isHideStamps must be read before the four enable calls, because their posted
                    // runnables check it to decide whether each stamp is visible.
                    isHideStamps = StampCamera_PrefsUtils.getBoolean(StampCamera_MainActivity.this, "hide_stamp_while_capture", false);
                    enableTimeStamp();
                    enableSignatureStamp();
                    displayLogo();
                    enableLocationStamp();
                }
            }, 100);
        }

        @Override
        public void onPictureTaken(byte[] jpeg) {
            super.onPictureTaken(jpeg);
            safeToTakePicture = true;
            // requestRuntimePermission returns true only when access is already granted. If it is
            // not, the bytes wait in pendingJpeg and onRequestPermissionsResult saves them after a
            // grant; a second capture before that replaces the waiting one.
            if (StampCamera_AndroidUtils.requestRuntimePermission(StampCamera_MainActivity.this, "Allow access to artphotoeffect and storage to capture and store photos", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StampCamera_Global.STORAGE_REQUEST_CODE)) {
                saveCapturedImage(jpeg);
            } else {
                // Kept until the storage grant comes back through STORAGE_REQUEST_CODE.
                pendingJpeg = jpeg;
            }
        }

        public void onShutter() {
        }
    };

    /**
     * Draws the date and location texts onto the JPEG off the main thread and reports the written
     * file path. It is a raw AsyncTask, so doInBackground returns nothing and the path is passed
     * through the filePath field instead.
     */
    public class DrawTextAsyncTask extends AsyncTask {
        public byte[] bytes;
        public String timeStamp;
        public String locationStamp;
        public String filePath;

        public DrawTextAsyncTask(byte[] bytes, String time, String loc) {
            this.bytes = bytes;
            this.timeStamp = time;
            this.locationStamp = loc;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // filePath stays null if drawText returns null. In that case onPostExecute only hides
            // the progress bar and the thumbnail keeps its old image.
            filePath = StampCamera_CommonUtilities.drawText(StampCamera_MainActivity.this, bytes, timeStamp, locationStamp);
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            imageProgress.setVisibility(View.GONE);
            if (filePath != null) {
                // The application context is used for Glide so the load is not tied to this
                // activity's lifecycle. The new file is shown circle-cropped in the thumbnail
                // button.
                Glide.with(getApplicationContext()).load(filePath).apply(new RequestOptions().circleCrop()).into(imgCapturedImage);
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            imageProgress.setVisibility(View.VISIBLE);
        }
    }

    public void saveCapturedImage(byte[] jpeg) {
        // Reads the on-screen date and location texts at the moment the picture is saved, not the
        // moment it was taken, so a saved capture that waited for permission gets the later time.
        // A null text becomes an empty string, and the signature text is not passed.
        new DrawTextAsyncTask(jpeg, (txtDateStamp.getText() != null) ? txtDateStamp.getText().toString() : "", (txtLocationStamp.getText() != null) ? txtLocationStamp.getText().toString() : "").execute();
    }

    public ImageView imgCapturedImage, imgFlash;
    private byte[] pendingJpeg;

    public ProgressBar imageProgress;
    /**
     * A shared CustomProgress from getInstance. The ad flows show it before loading and hide it
     * when the ad fails or closes.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_main);
        // initViews must come first: restoreFlashStatus below writes to imgFlash and setupCamera
        // needs the layout. setupCamera registers the listener before onResume starts the camera.
        initViews();
        setupCamera();
        // The stored value uses toggleFlash's numbers (0 off, 1 on, 2 auto). The default is
        // Flash.AUTO.ordinal(), and restoreFlashStatus handles only 0, 1 and 2.
        int flashStatus = StampCamera_PrefsUtils.getInt(this, "FlashStatus", Flash.AUTO.ordinal());
        restoreFlashStatus(cameraView, flashStatus);
        RateThisApp.showRateDialogIfNeeded(this);

        // The thumbnail loads here only if storage access is already granted; otherwise it loads
        // after a grant through STORAGE_REQUEST_CODE.
        if (StampCamera_AndroidUtils.requestRuntimePermission(this, "Allow access to storage to add stamp on photo.", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StampCamera_Global.STORAGE_REQUEST_CODE)) {
            setGalleryImage();
        }


        // The ad SDK is started once per creation with the APP_KEY field. The metadata call limits
        // the content rating before any interstitial is loaded from the click handlers.
        IronSource.init(this, APP_KEY);
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");

    }

    /**
     * Installs a picture-size selector built from the saved size and ratio. It does nothing when
     * no size has been saved, which leaves CameraView's default choice in place. It is called on
     * resume, after a camera flip and after each ratio change.
     */
    private void setCameraResolution() {
        final Size savedSize = StampCamera_PrefsUtils.getSavedObjectFromPreference(StampCamera_MainActivity.this, "selected_resolutions", Size.class);
        final AspectRatio aspectRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(StampCamera_MainActivity.this, "selected_asect_ratio", AspectRatio.class);

        if (savedSize != null) {
            cameraView.setPictureSize(new SizeSelector() {
                @NonNull
                @Override
                public List<Size> select(@NonNull List<Size> list) {
                    // The facing is read when the selector runs, not when it is installed, so the
                    // same selector serves both cameras. The back camera gets only the saved size,
                    // and the list CameraView passes in is ignored.
                    if (cameraView.getFacing() == Facing.BACK) {
                        ArrayList<Size> currentResolution = new ArrayList<>();
                        currentResolution.add(savedSize);
                        return currentResolution;
                    } else {
                        // The front camera cannot reuse the back camera's exact size. It takes
                        // every supported size that matches the saved ratio, largest first by Size
                        // ordering, and falls back to all supported sizes in that order if none
                        // match or the ratio is null.
                        ArrayList<Size> newSize = new ArrayList<>();
                        CameraOptions cameraOptions = cameraView.getCameraOptions();
                        ArrayList<Size> sizes = new ArrayList<>();
                        if (cameraOptions != null) {
                            // Sizes come from getCameraOptions, not from the selector's list
                            // argument. With no options yet, the list is empty and an empty list
                            // is returned.
                            sizes = new ArrayList<>(cameraOptions.getSupportedPictureSizes());
                        }
                        for (Size size : sizes) {
                            if (aspectRatio != null && aspectRatio.matches(size)) {
                                newSize.add(size);
                            }
                        }
                        if (newSize.isEmpty()) {
                            Collections.sort(sizes);
                            Collections.reverse(sizes);
                            return sizes;
                        } else {
                            Collections.sort(newSize);
                            Collections.reverse(newSize);
                            return newSize;
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps 0 to OFF, 1 to ON and 2 to AUTO, setting both the camera and the button icon. Any other
     * value leaves the camera's flash and the icon as they were.
     */
    public void restoreFlashStatus(CameraView cameraView, int prevStatus) {
        if (cameraView != null) {
            switch (prevStatus) {
                case 0:
                    cameraView.setFlash(Flash.OFF);
                    imgFlash.setImageResource(R.drawable.ic_flash_off_white);
                    break;
                case 1:
                    cameraView.setFlash(Flash.ON);
                    imgFlash.setImageResource(R.drawable.ic_flash_on_white);
                    break;
                case 2:
                    cameraView.setFlash(Flash.AUTO);
                    imgFlash.setImageResource(R.drawable.ic_flash_auto_white);
                    break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // When the stored setting is on (the default), both volume keys act as a shutter.
        // Returning true for both key-down and key-up consumes them, so the volume never changes.
        // This path calls capturePicture directly, without the safeToTakePicture gate or the white
        // flash overlay.
        if (StampCamera_PrefsUtils.getBoolean(StampCamera_MainActivity.this, "capture_with_volume_down", true)) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (cameraView != null) {
                            cameraView.capturePicture();
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (cameraView != null) {
                            cameraView.capturePicture();
                        }
                    }
                    return true;
                default:
                    // Other keys, or all keys when the setting is off, go through the normal
                    // dispatch.
                    return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    private void setGalleryImage() {
        // The ViewModel belongs to this activity, so a later call gets the same instance and adds
        // another observer to its gallery data. The observer is cleared with the activity's
        // lifecycle.
        GalleryImageViewModel galleryImageViewModel = ViewModelProviders.of(this).get(GalleryImageViewModel.class);
        galleryImageViewModel.getGalleryImageData().observe(this, new Observer<List<Image>>() {
            @Override
            public void onChanged(@Nullable List<Image> images) {
                // Only the first image of the list is shown. An empty or null list, or a finishing
                // activity, leaves the thumbnail untouched so Glide is not started for a closing
                // screen.
                if (images != null && !images.isEmpty() && !StampCamera_MainActivity.this.isFinishing()) {
                    Glide.with(getApplicationContext()).load(images.get(0).path).apply(new RequestOptions().circleCrop()).into(imgCapturedImage);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // STORAGE_REQUEST_CODE is shared by both storage requests, the one in onCreate and the one
        // after a capture. A grant saves a capture that waited for it and reloads the thumbnail.
        if (requestCode == StampCamera_Global.STORAGE_REQUEST_CODE) {
            // Only the first result is checked, since both requests ask for the single storage
            // permission. A denial leaves pendingJpeg in place without saving it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingJpeg != null) {
                    saveCapturedImage(pendingJpeg);
                    // Cleared after the task is started, so the same bytes are not saved again by
                    // a later grant.
                    pendingJpeg = null;
                }
                setGalleryImage();
            }
        }
    }

    private void setupCamera() {
        cameraView = findViewById(R.id.camera);
        // Pinch zooms and tap focuses with the on-screen marker. The session is picture only.
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
        cameraView.setSessionType(SessionType.PICTURE);
        cameraView.addCameraListener(cameraListener);
    }

    /**
     * Binds the buttons and picks the horizontal or vertical view of each stamp from its stored
     * orientation. Nothing is hidden or positioned here; the enable methods do that when the
     * camera opens.
     */
    private void initViews() {
        imgCapturedImage = findViewById(R.id.imgCapturedImage);
        imgCapturedImage.setOnClickListener(this);
        imgFlash = findViewById(R.id.imgFlash);
        imgFlash.setOnClickListener(this);
        findViewById(R.id.imgFlipCamera).setOnClickListener(this);
        findViewById(R.id.imgCapture).setOnClickListener(this);
        findViewById(R.id.imgSettings).setOnClickListener(this);
        // timeOrientation is read here and again in enableTimeStamp. The second read picks up any
        // change made while the activity was in the background.
        timeOrientation = StampCamera_PrefsUtils.getInt(getBaseContext(), "TimeStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
            txtDateStamp = findViewById(R.id.txtDateStamp);
        } else {
            txtDateStamp = findViewById(R.id.txtVerticalDateStamp);
        }

        signatureOrientation = StampCamera_PrefsUtils.getInt(getBaseContext(), "SignatureStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
            txtSignatureStamp = findViewById(R.id.txtSignatureStamp);
        } else {
            txtSignatureStamp = findViewById(R.id.txtVerticalSignatureStamp);
        }

        ivLogo = findViewById(R.id.ivLogo);

        locationOrientation = StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
            txtLocationStamp = findViewById(R.id.txtLocationStamp);
        } else {
            txtLocationStamp = findViewById(R.id.txtVerticalLocationStamp);
        }
        imageProgress = findViewById(R.id.imageProgress);

        ivFullScreen = findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(this);
    }

    /**
     * Shows the date stamp when enabled (the default), with the stored orientation, font and size.
     * It starts the one-second timer and, after layout, places the stamp from its stored position.
     * Called from each camera open.
     */
    public void enableTimeStamp() {
        if (StampCamera_PrefsUtils.getBoolean(this, "TimeStampEnabled", true)) {
            timeOrientation = StampCamera_PrefsUtils.getInt(getBaseContext(), "TimeStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
            if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtDateStamp = findViewById(R.id.txtDateStamp);
                // The unused orientation's view is hidden so only one date stamp is on screen
                // after an orientation change.
                findViewById(R.id.txtVerticalDateStamp).setVisibility(View.GONE);
            } else {
                txtDateStamp = findViewById(R.id.txtVerticalDateStamp);
                findViewById(R.id.txtDateStamp).setVisibility(View.GONE);
            }
            // Sets the text at once. This message is queued on the main looper before the runnable
            // posted below, so the stamp has its text when it is measured.
            handler.sendMessage(handler.obtainMessage(TIME));
            StampCamera_CommonUtilities.setTypeFace(getBaseContext(), StampCamera_PrefsUtils.getString(getBaseContext(), "TimeFontFormat", "OpenSans-Regular.ttf"), txtDateStamp);
            txtDateStamp.setTextSize(StampCamera_PrefsUtils.getInt(this, "TimeFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));


            // Restarts the ticks on each camera open; startTimer cancels the previous timer.
            startTimer();
            txtDateStamp.post(new Runnable() {
                @Override
                public void run() {
                    // measure(0, 0) asks for the text's natural size, without any parent limit,
                    // before it is placed.
                    txtDateStamp.measure(0, 0);
                    timeStampHeight = txtDateStamp.getMeasuredHeight();
                    timeStampWidth = txtDateStamp.getMeasuredWidth();
                    // Default position: 30 px in from the right edge and 25 px up from the bottom
                    // of the preview. For a 1080x1440 preview and a 300x60 horizontal stamp, the
                    // stored x is 1080-30-300=750 and the stored y is 1415.
                    int defaultRightPosition = cameraView.getWidth() - 30;
                    if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        defaultRightPosition = defaultRightPosition - timeStampWidth;
                    }
                    int defaultYPosition = cameraView.getHeight() - 25;
                    int xPos = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this, "TimeStampXPosition", defaultRightPosition);
                    int yPos = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this, "TimeStampYPosition", defaultYPosition);

                    // Defaults are written back, so the first layout fixes the stamp's stored
                    // position. Later opens reuse that position even if the preview size changes.
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampXPosition", xPos);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampYPosition", yPos);

                    // The stored y is the stamp's bottom edge relative to the preview. Subtracting
                    // the height and adding the preview's top turns it into a top coordinate for
                    // setY. With the numbers above and the preview at y=0, the stamp's top is at
                    // 1355.
                    yPos = yPos - timeStampHeight + (int) cameraView.getY();
                    if (timeOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        // A vertical stamp stores its right edge (1050 in the example), so its
                        // width is taken off at display time to get the left x. A horizontal stamp
                        // already stores its left x.
                        xPos = xPos - timeStampWidth;
                    }

                    txtDateStamp.setX(xPos);
                    txtDateStamp.setY(yPos);
                    txtDateStamp.setTextColor(StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this, "TimeStampColor", Color.parseColor("#FADC4F")));
                    // isHideStamps keeps the stamp laid out and colored but not visible.
                    if (isHideStamps) {
                        txtDateStamp.setVisibility(View.GONE);
                    } else {
                        txtDateStamp.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // When disabled, the view chosen in initViews is hidden.
            txtDateStamp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The time format is reloaded before the camera starts, so the next tick uses any format
        // changed in settings.
        spData = new SpData(this);
        timeFormat = StampCamera_PrefsUtils.getString(this, "TimeFormat", "MMM dd,yyyy hh:mm:ss a");
        // The selector must be installed before start so the opening session uses the saved
        // picture size.
        setCameraResolution();
        cameraView.start();

        // The full-screen button is tinted #FADC4F when the saved ratio and size equal the
        // full-screen pair, and white otherwise.
        if (isFullScreenResolution()) {
            ivFullScreen.setColorFilter(Color.parseColor("#FADC4F"));
        } else {
            ivFullScreen.setColorFilter(Color.WHITE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the camera while the screen is not visible; onResume starts it
        // again, which fires onCameraOpened and a fresh stamp layout.
        cameraView.stop();
    }

    @Override
    public void onDestroy() {
        // The camera and the time stamp's timer are released before the activity's own teardown.
        cameraView.destroy();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

    }

    public String timeFormat = "MMM dd,yyyy hh:mm:ss a";
    public int timeOrientation = 0;

    /**
     * Created during field setup on the main thread, so it runs on the main looper. This lets the
     * Timer's background thread update txtDateStamp through it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME) {
                // Sets the text on whichever view txtDateStamp points at now, formatted with the
                // current timeFormat.
                txtDateStamp.setText(DateUtil.format(timeFormat));
            }
        }
    };

    private Timer timer;

    /**
     * Each camera open starts the ticks again, so the timer of the last open is cancelled first;
     * onDestroy cancels the one left.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(TIME));
            }
        };
        // First tick at once, then every 1000 ms. At fixed rate, a late tick is followed by
        // quicker ones to keep the average.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }


    /**
     * Shows the signature stamp only when enabled (off by default), with its stored text, font,
     * size and color. It is placed like the date stamp, but its default sits above the date stamp
     * or to its left.
     */
    public void enableSignatureStamp() {
        if (StampCamera_PrefsUtils.getBoolean(this, "SignatureStampEnabled", false)) {
            signatureOrientation = StampCamera_PrefsUtils.getInt(getBaseContext(), "SignatureStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
            if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtSignatureStamp = findViewById(R.id.txtSignatureStamp);
                findViewById(R.id.txtVerticalSignatureStamp).setVisibility(View.GONE);
            } else {
                txtSignatureStamp = findViewById(R.id.txtVerticalSignatureStamp);
                findViewById(R.id.txtSignatureStamp).setVisibility(View.GONE);
            }
            StampCamera_CommonUtilities.setTypeFace(getBaseContext(), StampCamera_PrefsUtils.getString(getBaseContext(), "SignatureFontFormat", "OpenSans-Regular.ttf"), txtSignatureStamp);
            txtSignatureStamp.setTextSize(StampCamera_PrefsUtils.getInt(this, "SignatureFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
            txtSignatureStamp.setText(StampCamera_PrefsUtils.getString(this, "SignatureStampText", "Signature"));
            txtSignatureStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtSignatureStamp.measure(0, 0);
                    signatureStampHeight = txtSignatureStamp.getMeasuredHeight();
                    signatureStampWidth = txtSignatureStamp.getMeasuredWidth();

                    // Horizontal default: right-aligned and 40 px higher than the date stamp. For
                    // a 1080x1440 preview and a 200x50 stamp, x is 1080-30-200=850 and y is
                    // 1415-50-40=1325. Vertical default: 40 px further left, so x is 810.
                    int defaultRightPosition = cameraView.getWidth() - 30;
                    int defaultYPosition = cameraView.getHeight() - 25;
                    if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        defaultRightPosition = defaultRightPosition - signatureStampWidth;
                        defaultYPosition = defaultYPosition - signatureStampHeight - 40;
                    } else {
                        defaultRightPosition = defaultRightPosition - signatureStampWidth - 40;
                    }

                    int xPos = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this, "SignatureStampXPosition", defaultRightPosition);
                    // The y key says SignatureTimeStamp; the same key is read and written just
                    // below, so the names must stay paired.
                    int yPos = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this, "SignatureTimeStampYPosition", defaultYPosition);


                    StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureStampXPosition", xPos);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureTimeStampYPosition", yPos);

                    // Same conversion as the date stamp: bottom-based preview y to top-based
                    // screen y, and a vertical stamp's stored right edge to a left x.
                    yPos = yPos - signatureStampHeight + (int) cameraView.getY();
                    if (signatureOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        xPos = xPos - signatureStampWidth;
                    }


                    txtSignatureStamp.setY(yPos);
                    txtSignatureStamp.setX(xPos);
                    txtSignatureStamp.setTextColor(StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this, "SignatureStampColor", Color.parseColor("#FADC4F")));
                    if (isHideStamps) {
                        txtSignatureStamp.setVisibility(View.GONE);
                    } else {
                        txtSignatureStamp.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            txtSignatureStamp.setVisibility(View.GONE);
        }
    }

    public boolean isHideStamps;

    /**
     * Shows the saved logo bitmap when the logo option is on and places it after layout. Unlike
     * the text stamps, its stored y is its top edge, so only the preview's top is added. Default x
     * is 30 and default y is preview height minus logo height minus 25.
     */
    public void displayLogo() {
        if (StampCamera_PrefsUtils.getBoolean(this, "tag_add_logo", false)) {

            ivLogo.setImageBitmap(StampCamera_PrefsUtils.getBitmap(this, "tag_logo"));
            ivLogo.post(new Runnable() {
                @Override
                public void run() {
                    ivLogo.measure(0, 0);
                    // For a 1440-high preview and a 100-high logo, the default y is
                    // 1440-100-25=1315, so the logo's bottom sits 25 px above the preview's
                    // bottom.
                    int defaultYPosition = cameraView.getHeight() - ivLogo.getMeasuredHeight() - 25;
                    int xPos = StampCamera_PrefsUtils.getInt(getBaseContext(), "LogoXPosition", 30);
                    int yPos = StampCamera_PrefsUtils.getInt(getBaseContext(), "LogoYPosition", defaultYPosition);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LogoXPosition", xPos);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LogoYPosition", yPos);
                    ivLogo.setY((int) (cameraView.getY() + yPos));
                    ivLogo.setX(xPos);
                    if (isHideStamps) {
                        ivLogo.setVisibility(View.GONE);
                    } else {
                        ivLogo.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            ivLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Called for the on-screen capture button. The press animation and the white overlay always
     * run, even when no capture is taken.
     */
    private void captureImage(View view) {
        scaleAnimation(view, 0.9f, 1f);
        final View whiteLy = findViewById(R.id.viewCapture);
        whiteLy.setVisibility(View.VISIBLE);
        // The overlay is hidden after CAPTURE_ANIMATION_DURATION, the same length as the button's
        // scale animation.
        whiteLy.postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteLy.setVisibility(View.GONE);
            }
        }, StampCamera_Global.CAPTURE_ANIMATION_DURATION);
        // Capture only while safeToTakePicture is true. It is set false right after, so
        // onPictureTaken must run before the next capture. RateThisApp.onCreate is called once per
        // accepted capture.
        if (cameraView != null && safeToTakePicture) {
            cameraView.capturePicture();
            RateThisApp.onCreate(StampCamera_MainActivity.this);
            safeToTakePicture = false;
        }
    }

    /**
     * Scales around the view's center from begin to end. setFillAfter keeps the end scale after
     * the animation stops.
     */
    private void scaleAnimation(View view, Float beginScaleFactor, Float endScaleFactor) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(beginScaleFactor, endScaleFactor, beginScaleFactor, endScaleFactor, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(StampCamera_Global.CAPTURE_ANIMATION_DURATION);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Shows the location stamp when enabled (off by default). In current mode it displays the
     * cached address and asks for a fresh location; in custom mode it displays the typed text.
     * Either way it then places the stamp after layout.
     */
    public void enableLocationStamp() {
        if (StampCamera_PrefsUtils.getBoolean(this, "LocationStampEnabled", false)) {
            locationOrientation = StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
            if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtLocationStamp = findViewById(R.id.txtLocationStamp);
                findViewById(R.id.txtVerticalLocationStamp).setVisibility(View.GONE);
            } else {
                txtLocationStamp = findViewById(R.id.txtVerticalLocationStamp);
                findViewById(R.id.txtLocationStamp).setVisibility(View.GONE);
            }
            txtLocationStamp.setTextSize(StampCamera_PrefsUtils.getInt(this, "LocationFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
            StampCamera_CommonUtilities.setTypeFace(getBaseContext(), StampCamera_PrefsUtils.getString(getBaseContext(), "LocationFontFormat", "OpenSans-Regular.ttf"), txtLocationStamp);
            if (StampCamera_PrefsUtils.getBoolean(this, "CurrentLocationSelected", true)) {
                // The last cached address is shown at once, so the stamp is not empty while the
                // location and reverse geocoding are pending.
                txtLocationStamp.setText(StampCamera_PrefsUtils.getString(this, "CurrentLocation", ""));
                LocationResult locationResult = new LocationResult() {
                    @Override
                    public void gotLocation(final Location location) {
                        if (location != null) {
                            // Reverse geocoding needs a network, so it runs in the background and
                            // returns null when offline. Area, state and country are off by
                            // default and city is on, which shapes the address text.
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                public String doInBackground(Void... params) {
                                    if (StampCamera_CommonUtilities.isNetworkAvailable(getBaseContext())) {
                                        return StampCamera_CommonUtilities.getAddressFromLocation(getBaseContext(), location.getLatitude(), location.getLongitude(), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "AreaSelected", false), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "CitySelected", true), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "StateSelected", false), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "CountrySelected", false));
                                    }
                                    return null;
                                }

                                @Override
                                public void onPostExecute(String fullAddress) {
                                    super.onPostExecute(fullAddress);
                                    // A non-null address is cached as CurrentLocation and shown.
                                    // Null means offline or no address; it only shows a toast and
                                    // leaves the cached text on screen.
                                    if (fullAddress != null) {
                                        StampCamera_PrefsUtils.putString(StampCamera_MainActivity.this, "CurrentLocation", fullAddress);
                                        txtLocationStamp.setText(fullAddress);
                                    } else {
                                        Toast.makeText(getBaseContext(), "Please connect to internet to update your location", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                            // The coordinates are stored right away, whether or not the address
                            // lookup succeeds.
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Longitude", location.getLongitude());
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Latitude", location.getLatitude());
                        } else {
                            // With no location, the cached address is shown again.
                            txtLocationStamp.setText(StampCamera_PrefsUtils.getString(StampCamera_MainActivity.this, "CurrentLocation", ""));
                        }
                    }
                };
                // Once the settings prompt has been declined (see onActivityResult), no provider
                // is created on later camera opens. A new provider is created on every other open.
                if (!isGPSSettingsChecked) {
                    locationProvider = new StampCamera_LocationProvider(this, locationResult);
                    locationProvider.getCurrentLocation();
                }
            } else {
                // Custom mode: the custom text is shown as typed and geocoded for coordinates off
                // the main thread. If it cannot be resolved, both coordinates are stored as 0.0.
                txtLocationStamp.setText(StampCamera_PrefsUtils.getString(this, "CustomLocation", ""));
                // getLocationFromAddress runs in the background because it geocodes a free-text
                // address.
                new AsyncTask<Void, Void, Address>() {
                    @Override
                    public Address doInBackground(Void... params) {
                        return StampCamera_CommonUtilities.getLocationFromAddress(getBaseContext(), StampCamera_PrefsUtils.getString(getBaseContext(), "CustomLocation", ""));
                    }

                    @Override
                    public void onPostExecute(Address address) {
                        if (address != null) {
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Longitude", address.getLongitude());
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Latitude", address.getLatitude());
                        } else {
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Longitude", 0.0);
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Latitude", 0.0);
                        }
                    }
                }.execute();
            }
            txtLocationStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtLocationStamp.measure(0, 0);
                    locationStampHeight = txtLocationStamp.getMeasuredHeight();
                    locationStampWidth = txtLocationStamp.getMeasuredWidth();
                    // Horizontal default: right-aligned with its bottom at the preview height
                    // minus 25 minus its own height, which puts it one row above the date stamp.
                    // Vertical default: only the x is moved in by its width.
                    int defaultRightPosition = cameraView.getWidth() - 30;
                    int defaultYPosition = cameraView.getHeight() - 25;
                    if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        defaultRightPosition = defaultRightPosition - locationStampWidth;
                        defaultYPosition = defaultYPosition - locationStampHeight;
                    } else {
                        defaultRightPosition = defaultRightPosition - locationStampWidth;
                    }

                    int xPos = StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationStampXPosition", defaultRightPosition);
                    int yPos = StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationTimeStampYPosition", defaultYPosition);

                    // keep a horizontal stamp inside the preview's right edge
                    if (locationOrientation != StampCamera_Global.TAG_VERTICAL_ORIENTATION && (xPos + locationStampWidth) > cameraView.getWidth()) {
                        // Example: preview width 1080, stored x 900 and stamp width 300 give 120
                        // px past the edge, so x becomes 780. The clamped value is what gets
                        // stored.
                        int extraRight = (xPos + locationStampWidth) - cameraView.getWidth();
                        xPos = xPos - extraRight;
                    }
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationStampXPosition", xPos);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationTimeStampYPosition", yPos);

                    // Same conversion as the other text stamps: stored bottom edge to top-based
                    // screen y, and for a vertical stamp, stored right edge to left x.
                    yPos = yPos - locationStampHeight + (int) cameraView.getY();
                    if (locationOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        xPos = xPos - locationStampWidth;
                    }


                    txtLocationStamp.setY(yPos);
                    txtLocationStamp.setX(xPos);
                    txtLocationStamp.setTextColor(StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this, "LocationStampColor", Color.parseColor("#FADC4F")));
                    if (isHideStamps) {
                        txtLocationStamp.setVisibility(View.GONE);
                    } else {
                        txtLocationStamp.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            txtLocationStamp.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotLocation(Location location) {

    }

    // cycles OFF -> ON -> AUTO -> OFF and stores the new status
    private void toggleFlash(CameraView camera) {
        // currStatus starts at 0, so AUTO and TORCH both store 0, which restoreFlashStatus reads
        // as OFF on the next creation.
        if (camera != null) {
            int currStatus = 0;
            switch (camera.getFlash()) {
                case OFF:
                    imgFlash.setImageResource(R.drawable.ic_flash_on_white);
                    camera.setFlash(Flash.ON);
                    currStatus = 1;
                    break;
                case ON:
                    imgFlash.setImageResource(R.drawable.ic_flash_auto_white);
                    camera.setFlash(Flash.AUTO);
                    currStatus = 2;
                    break;
                case AUTO:
                case TORCH:
                    imgFlash.setImageResource(R.drawable.ic_flash_off_white);
                    camera.setFlash(Flash.OFF);
                    break;
            }
            // The new status is stored after every toggle, so the flash mode survives a restart of
            // the activity.
            StampCamera_PrefsUtils.putInt(this, "FlashStatus", currStatus);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is handled as the reply to a location settings prompt. On RESULT_OK, the
        // existing provider asks again for a location. Any other result shows the enable-GPS
        // message and sets isGPSSettingsChecked, so later camera opens do not ask again.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (locationProvider != null) {
                    locationProvider.getCurrentLocation();
                }
            } else {
                Toast.makeText(StampCamera_MainActivity.this, R.string.please_enable_gps_to_update_locatioon, Toast.LENGTH_LONG).show();
                isGPSSettingsChecked = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Capture is handled on its own; every other button goes through clickedView.
        if (view.getId() == R.id.imgCapture) {
            captureImage(view);
        } else {
            clickedView(view);
        }
    }

    private void clickedView(View view) {
        switch (view.getId()) {
            case R.id.imgCapturedImage:
                // Opens any app that can view images. FLAG_ACTIVITY_NEW_TASK starts it in its own
                // task. If no app matches, a toast is shown and the event is logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No Application found to select image.", Toast.LENGTH_LONG).show();
                    Crashlytics.log("No Application found to select image.");
                }
                break;
            case R.id.imgFlipCamera:
                if (cameraView != null) {
                    // The selector branches on facing when it runs, so it is installed again right
                    // after the switch.
                    cameraView.toggleFacing();
                    setCameraResolution();
                }
                ObjectAnimator flipAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.flip_animation);
                flipAnimator.setTarget(findViewById(R.id.imgFlipCamera));
                flipAnimator.setDuration(1000);
                flipAnimator.start();
                // Every flip shows the progress dialog and loads an interstitial. The listener
                // shows the ad as soon as it is ready and hides the dialog when loading fails, the
                // ad closes or showing fails.
                customProgress.showProgress(this, "Ads Loading", false);
                // Each set replaces the listener from an earlier tap, so only the latest flow
                // hides the dialog.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        //Called when Interstitial is ready to be shown
                        IronSource.showInterstitial("DefaultInterstitial");
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError error) {
                        //Called when Interstitial is failed to load
                        customProgress.hideProgress();
                    }

                    @Override
                    public void onInterstitialAdOpened() {
                        //Called when Interstitial Ad is opened
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        //Called when Interstitial is closed
                        customProgress.hideProgress();
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {
                        //Called when Interstitial Ad is displayed successfully
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError error) {
                        //Called when Interstitial Ad fails to show
                        customProgress.hideProgress();
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                        //Called when Interstitial Ad is showing after the user has clicked it
                    }
                });
                IronSource.loadInterstitial();

                break;
            case R.id.imgFlash:
                toggleFlash(cameraView);
                // Only every second flash tap loads an ad; the count is reset inside the branch,
                // so it cycles 1, 2, 1, 2.
                count++;
                if (count == 2) {
                    customProgress.showProgress(this, "Ads Loading", false);
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            //Called when Interstitial is ready to be shown
                            IronSource.showInterstitial("DefaultInterstitial");
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError error) {
                            //Called when Interstitial is failed to load
                            customProgress.hideProgress();
                        }

                        @Override
                        public void onInterstitialAdOpened() {
                            //Called when Interstitial Ad is opened
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            //Called when Interstitial is closed
                            customProgress.hideProgress();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                            //Called when Interstitial Ad is displayed successfully
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError error) {
                            //Called when Interstitial Ad fails to show
                            customProgress.hideProgress();
                        }

                        @Override
                        public void onInterstitialAdClicked() {
                            //Called when Interstitial Ad is showing after the user has clicked it
                        }
                    });
                    IronSource.loadInterstitial();
                    count = 0;
                }
                break;
            case R.id.imgSettings:
                startActivity(new Intent(this, StampCamera_StampSettingsActivity.class));
                break;
            case R.id.ivFullScreen:
                // From full screen, a tap switches to the 3:4 ratio, tints the button white and
                // loads an interstitial with the same progress handling as the flip. From any
                // other ratio, it switches to full screen and tints the button #FADC4F without an
                // ad.
                if (isFullScreenResolution()) {
                    setStandardAspectRatio();
                    ivFullScreen.setColorFilter(Color.WHITE);
                    customProgress.showProgress(this, "Ads Loading", false);
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            //Called when Interstitial is ready to be shown
                            IronSource.showInterstitial("DefaultInterstitial");
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError error) {
                            //Called when Interstitial is failed to load
                            customProgress.hideProgress();
                        }

                        @Override
                        public void onInterstitialAdOpened() {
                            //Called when Interstitial Ad is opened
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            //Called when Interstitial is closed
                            customProgress.hideProgress();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                            //Called when Interstitial Ad is displayed successfully
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError error) {
                            //Called when Interstitial Ad fails to show
                            customProgress.hideProgress();
                        }

                        @Override
                        public void onInterstitialAdClicked() {
                            //Called when Interstitial Ad is showing after the user has clicked it
                        }
                    });
                    IronSource.loadInterstitial();

                } else {
                    setFullScreenResolution();
                    ivFullScreen.setColorFilter(Color.parseColor("#FADC4F"));
                }
                break;
        }
    }

    /**
     * True only when both the full-screen ratio and its size can be found and both equal the saved
     * selection. With no camera options and nothing cached, this returns false.
     */
    private boolean isFullScreenResolution() {
        AspectRatio ratio = getFullScreenAspectRatio();
        Size size = getFullScreenResolution(ratio);
        AspectRatio selectedRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(StampCamera_MainActivity.this, "selected_asect_ratio", AspectRatio.class);
        Size selectedSize = StampCamera_PrefsUtils.getSavedObjectFromPreference(StampCamera_MainActivity.this, "selected_resolutions", Size.class);
        return (ratio != null && size != null && ratio.equals(selectedRatio) && size.equals(selectedSize));
    }

    /**
     * Saves the full-screen ratio and size as the selection, resets stamp positions and restarts
     * the camera so the new selector takes effect. If either value is missing, nothing changes.
     */
    private void setFullScreenResolution() {
        AspectRatio ratio = getFullScreenAspectRatio();
        Size size = getFullScreenResolution(ratio);
        if (ratio != null && size != null) {
            StampCamera_PrefsUtils.saveObjectToSharedPreference(StampCamera_MainActivity.this, "selected_asect_ratio", ratio);
            StampCamera_PrefsUtils.saveObjectToSharedPreference(StampCamera_MainActivity.this, "selected_resolutions", size);
            // Stored stamp positions depend on the preview size, so they are reset before the next
            // camera open lays the stamps out again.
            StampCamera_CommonUtilities.resetStampPosition(this);
            setCameraResolution();
            // A stop and start makes CameraView open a new session that applies the picture size
            // from the freshly installed selector.
            cameraView.stop();
            cameraView.start();
        }
    }

    /**
     * Selects the largest supported 3:4 picture size, by Size ordering, resets stamp positions and
     * restarts the camera. If the camera options are not ready or no size matches 3:4, the saved
     * selection is left as it was.
     */
    private void setStandardAspectRatio() {
        AspectRatio standardRatio = AspectRatio.of(3, 4);

        ArrayList<Size> newSize = new ArrayList<>();
        CameraOptions cameraOptions = cameraView.getCameraOptions();
        if (cameraOptions != null) {
            ArrayList<Size> sizes = new ArrayList<>(cameraOptions.getSupportedPictureSizes());
            for (Size size : sizes) {
                if (standardRatio.matches(size)) {
                    newSize.add(size);
                }
            }
            if (!newSize.isEmpty()) {
                Collections.sort(newSize);
                Collections.reverse(newSize);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(StampCamera_MainActivity.this, "selected_asect_ratio", standardRatio);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(StampCamera_MainActivity.this, "selected_resolutions", newSize.get(0));
                StampCamera_CommonUtilities.resetStampPosition(this);
                setCameraResolution();
                cameraView.stop();
                cameraView.start();
            }
        }

    }

    /**
     * Returns the cached full-screen size when one is stored, ignoring the ratio argument.
     * Otherwise it picks the largest supported size matching the ratio and caches it. It returns
     * null, caching nothing, when the ratio is null, the camera options are missing or no size
     * matches.
     */
    private Size getFullScreenResolution(AspectRatio ratio) {

        Size size = StampCamera_PrefsUtils.getSavedObjectFromPreference(StampCamera_MainActivity.this, "selected_full_screen_resolutions", Size.class);
        if (size != null) {
            return size;
        }
        ArrayList<Size> newSize = new ArrayList<>();
        ArrayList<Size> sizes = new ArrayList<>();
        CameraOptions cameraOptions = cameraView.getCameraOptions();
        if (cameraOptions != null) {
            sizes = new ArrayList<>(cameraOptions.getSupportedPictureSizes());
        }
        for (Size s : sizes) {
            if (ratio != null && ratio.matches(s)) {
                newSize.add(s);
            }
        }
        if (newSize.isEmpty()) {
            return null;
        } else {
            Collections.sort(newSize);
            Collections.reverse(newSize);
            StampCamera_PrefsUtils.saveObjectToSharedPreference(StampCamera_MainActivity.this, "selected_full_screen_resolutions", newSize.get(0));
            return newSize.get(0);
        }

    }

    /**
     * Returns the cached full-screen ratio when one is stored. Otherwise it builds one from the
     * display's pixel width and height. It returns null without saving when camera options are not
     * ready yet, so a later call can try again.
     */
    private AspectRatio getFullScreenAspectRatio() {
        AspectRatio ratio = StampCamera_PrefsUtils.getSavedObjectFromPreference(StampCamera_MainActivity.this, "selected_full_screen_asect_ratio", AspectRatio.class);
        if (ratio != null) {
            return ratio;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AspectRatio fullScreenRatio = AspectRatio.of(displayMetrics.widthPixels, displayMetrics.heightPixels);
        AspectRatio fallbackRatio = AspectRatio.of(9, 16);
        if (cameraView.getCameraOptions() == null) {
            return null;
        }
        // prefer the screen's own ratio, fall back to 9:16
        Set<AspectRatio> supportedRatios = cameraView.getCameraOptions().getSupportedPictureAspectRatios();
        // Contains relies on AspectRatio equality, so the display ratio must equal a supported
        // picture ratio.
        if (!supportedRatios.contains(fullScreenRatio)) {
            if (supportedRatios.contains(fallbackRatio)) {
                fullScreenRatio = fallbackRatio;
            } else {
                fullScreenRatio = null;
            }
        }
        // The outcome, null included, is saved under the cache key.
        StampCamera_PrefsUtils.saveObjectToSharedPreference(StampCamera_MainActivity.this, "selected_full_screen_asect_ratio", fullScreenRatio);
        return fullScreenRatio;
    }
}
