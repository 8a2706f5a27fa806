/*
 * Shows a live camera preview with time, signature and location text stamps and an optional logo
 * laid over it, and lets the user drag each one to a new place or switch a text stamp between its
 * horizontal and vertical view. Once the camera opens, the preview size is recorded and each
 * display method reads its enable flag, font, text and saved position from preferences, then
 * places its view in a posted runnable after measuring it. The touch listener keeps a dragged view
 * inside the preview and writes its position back to the same preference keys, so the next display
 * call or visit restores it. The rotation menu item removes a stamp's saved position, toggles its
 * stored orientation and redisplays it at the default spot for the new orientation. Location text
 * can be refreshed from a location provider and turned into an address on a background task before
 * being stored as "CurrentLocation".
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.SizeSelector;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.LocationResult;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.services.StampCamera_LocationProvider;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DateUtil;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.RateThisApp;

import java.util.ArrayList;
import java.util.List;

public class StampCamera_StampPositionActivity extends AppCompatActivity implements View.OnDragListener, View.OnClickListener, LocationResult {

    /**
     * Id of the stamp view chosen for rotation; it stays 0 until it is set from the intent extra
     * or by touching a text stamp, and the rotation handler treats 0 as nothing selected.
     */
    public int selectedStamp;
    public Toolbar toolbar;
    public TextView draggingTextView;
    private RelativeLayout.LayoutParams layoutParams;
    public CameraView cameraPreview;
    /**
     * Offset from the finger's raw screen position to the dragged view's top-left, captured on
     * ACTION_DOWN and added back on each ACTION_MOVE so the view keeps its grip point instead of
     * jumping its corner under the finger.
     */
    public int xDelta;
    public int yDelta;
    /**
     * Preview size in pixels, read when the camera opens; every default stamp position and every
     * drag or drop clamp is computed from these, and they are 0 until onCameraOpened runs.
     */
    public int previewHeight;
    public int previewWidth;
    public TextView txtDateStamp;
    public TextView txtSignatureStamp;
    public TextView txtLocationStamp;

    /**
     * Measured sizes of each text stamp, refreshed each time that stamp's positioning runnable
     * runs.
     */
    public int timeStampHeight = 0;
    public int signatureStampHeight = 0;
    public int locationStampHeight = 0;
    public int timeStampWidth = 0;
    public int signatureStampWidth = 0;
    public int locationStampWidth = 0;
    /**
     * Orientation of each text stamp, loaded from preferences in onCreate and flipped by the
     * rotation menu item; it picks which view of a pair is shown and whether the saved x is a left
     * or right edge.
     */
    public int timeOrientation = 0;
    public int signatureOrientation = 0;
    public int locationOrientation = 0;
    public ImageView ivLogo;
    /**
     * Set when the answer to request code 1 is not RESULT_OK; after that displayLocationStamp no
     * longer creates a location provider.
     */
    public boolean isGPSSettingsChecked = false;

    public RelativeLayout rootLayout;
    public StampCamera_LocationProvider locationProvider;

    /**
     * Stamp layout starts here rather than in onCreate, because every default position is computed
     * from the preview size, which is only read once the camera is open.
     */
    public CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraOpened(CameraOptions options) {
            super.onCameraOpened(options);

            cameraPreview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Captured before any display method runs so that their posted runnables see a
            // non-zero preview size.
            previewHeight = cameraPreview.getHeight();
            previewWidth = cameraPreview.getWidth();

            displayTimeStamp();
            displaySignatureStamp();
            displayLogo();
            displayLocationStamp();
        }

    };

    /**
     * Shows or hides the location stamp, fills its text from the stored, custom or freshly
     * looked-up address, then places it in a posted runnable from its saved position or a
     * bottom-right default.
     */
    public void displayLocationStamp() {
        if (StampCamera_PrefsUtils.getBoolean(this, "LocationStampEnabled", false)) {
            // Only one view of the horizontal/vertical pair is used; the other is hidden so a
            // rotation leaves no second copy on screen.
            if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtLocationStamp = this.findViewById(R.id.txtLocationStamp);
                findViewById(R.id.txtVerticalLocationStamp).setVisibility(View.GONE);
            } else {
                txtLocationStamp = this.findViewById(R.id.txtVerticalLocationStamp);
                findViewById(R.id.txtLocationStamp).setVisibility(View.GONE);
            }
            txtLocationStamp.setOnTouchListener(new ChoiceTouchListener());
            StampCamera_CommonUtilities.setTypeFace(getBaseContext(), StampCamera_PrefsUtils.getString(getBaseContext(),"LocationFontFormat","OpenSans-Regular.ttf"), txtLocationStamp);

            // The last stored address is shown at once so the stamp has text while a new fix is
            // being looked up.
            txtLocationStamp.setText(StampCamera_PrefsUtils.getString(this, "CurrentLocation", ""));
            txtLocationStamp.setTextSize(StampCamera_PrefsUtils.getInt(this, "LocationFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
            // Current location is the default choice; otherwise the user's custom text is shown
            // and no lookup happens.
            if (StampCamera_PrefsUtils.getBoolean(this, "CurrentLocationSelected", true)) {
                LocationResult locationResult = new LocationResult() {

                    @Override
                    public void gotLocation(final Location location) {
                        if (location != null) {
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                public String doInBackground(Void... params) {
                                    // Without network the task returns null, which onPostExecute
                                    // turns into a toast while the stamp keeps its earlier text.
                                    if (!StampCamera_CommonUtilities.isNetworkAvailable(getBaseContext())) {
                                        return null;
                                    }
                                    // Which address parts are included comes from four preference
                                    // flags; with nothing saved only the city flag is true.
                                    return StampCamera_CommonUtilities.getAddressFromLocation(getBaseContext(), location.getLatitude(), location.getLongitude(), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "AreaSelected", false), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "CitySelected", true), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "StateSelected", false), StampCamera_PrefsUtils.getBoolean(getBaseContext(), "CountrySelected", false));
                                }

                                @Override
                                public void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    if (result != null) {
                                        // The address is persisted so later displays show it right
                                        // away before a new fix arrives.
                                        StampCamera_PrefsUtils.putString(StampCamera_StampPositionActivity.this, "CurrentLocation", result);
                                        txtLocationStamp.setText(result);
                                    } else {
                                        Toast.makeText(getBaseContext(), "Please connect to internet to update your location", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        } else {
                            // A null fix falls back to the stored address.
                            txtLocationStamp.setText(StampCamera_PrefsUtils.getString(StampCamera_StampPositionActivity.this, "CurrentLocation", ""));
                        }
                    }
                };
                // Once the user has declined the request handled in onActivityResult, redisplays
                // (such as after a rotation) stop creating new providers.
                if(!isGPSSettingsChecked) {
                    locationProvider = new StampCamera_LocationProvider(this, locationResult);
                    locationProvider.getCurrentLocation();
                }
            } else {
                txtLocationStamp.setText(StampCamera_PrefsUtils.getString(this, "CustomLocation", ""));
            }

            // Posted so the view is measured after its new text, font and size have been applied;
            // it is measured at its unconstrained size.
            txtLocationStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtLocationStamp.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    locationStampHeight = txtLocationStamp.getMeasuredHeight();
                    locationStampWidth = txtLocationStamp.getMeasuredWidth();
                    // Default anchor is 30 px in from the preview's right edge and 25 px up from
                    // its bottom. Example: preview 1080x1440 and a horizontal stamp 400x60 give
                    // xDefault 1050 - 400 = 650 and yDefault 1415 - 60 = 1355.
                    int xDefault = previewWidth - 30;
                    int yDefault = previewHeight - 25;
                    if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        xDefault = xDefault - locationStampWidth;
                        yDefault = yDefault - locationStampHeight;
                    } else {
                        xDefault = xDefault - locationStampWidth;
                    }
                    // Saved values are the stamp's bottom edge relative to the preview's top and,
                    // for a vertical stamp, its right edge; the touch listener writes them under
                    // these same keys.
                    int x = StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationStampXPosition", xDefault);
                    int y = StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationTimeStampYPosition", yDefault);

                    // The saved y is a bottom edge, so the height is taken off to reach the top,
                    // and the preview's own y converts it to layout coordinates. Continuing the
                    // example with the preview at y 200: 200 + (1355 - 60) = 1495.
                    y = (int) (cameraPreview.getY() + (y - locationStampHeight));

                    if (locationOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        // A vertical stamp stores its right edge, so its width is subtracted to
                        // get the left.
                        x = x - locationStampWidth;
                    } else {
                        // Keep the stamp inside the preview width
                        int totalWidth = x + locationStampWidth;
                        // Example: x 900 with width 400 reaches 1300 on a 1080-wide preview, so x
                        // moves back by 220 to 680.
                        if(totalWidth > cameraPreview.getWidth()) {
                            x = x - (totalWidth - cameraPreview.getWidth());
                        }
                    }
                    txtLocationStamp.setY(y);
                    txtLocationStamp.setX(x);

                    txtLocationStamp.setTextColor(StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationStampColor", Color.parseColor("#FADC4F")));
                    txtLocationStamp.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // Disabled stamps are hidden; the view here was chosen in onCreate or by an earlier
            // call, so it is the one matching the current orientation.
            txtLocationStamp.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the logo bitmap stored in preferences and places it from its saved top-left, or 30 px
     * from the left and 25 px above the preview bottom.
     */
    public void displayLogo() {
        if (StampCamera_PrefsUtils.getBoolean(this, "tag_add_logo", false)) {
            ivLogo.setOnTouchListener(new ChoiceTouchListener());
            ivLogo.setImageBitmap(StampCamera_PrefsUtils.getBitmap(this, "tag_logo"));
            ivLogo.post(new Runnable() {
                @Override
                public void run() {
                    ivLogo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // Unlike the text stamps, the logo's saved y is its top edge relative to the
                    // preview, so the default subtracts the height up front and no height is
                    // subtracted after reading it.
                    final int yDefault = cameraPreview.getHeight() - ivLogo.getMeasuredHeight() - 25;
                    final int xDefault = 30;

                    int x = StampCamera_PrefsUtils.getInt(getBaseContext(), "LogoXPosition", xDefault);
                    int y = StampCamera_PrefsUtils.getInt(getBaseContext(), "LogoYPosition", yDefault);

                    // Converts from preview-relative to layout coordinates by adding the preview's
                    // y.
                    y = (int) (cameraPreview.getY() + (y));

                    ivLogo.setY(y);
                    ivLogo.setX(x);

                    ivLogo.setVisibility(View.VISIBLE);
                }
            });


        } else {
            ivLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as the location stamp without any lookup: pick the view for the orientation, apply
     * font, size and text, then place it in a posted runnable.
     */
    public void displaySignatureStamp() {
        if (StampCamera_PrefsUtils.getBoolean(this, "SignatureStampEnabled", false)) {
            if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtSignatureStamp = this.findViewById(R.id.txtSignatureStamp);
                findViewById(R.id.txtVerticalSignatureStamp).setVisibility(View.GONE);
            } else {
                txtSignatureStamp = this.findViewById(R.id.txtVerticalSignatureStamp);
                findViewById(R.id.txtSignatureStamp).setVisibility(View.GONE);
            }
            txtSignatureStamp.setOnTouchListener(new ChoiceTouchListener());
            StampCamera_CommonUtilities.setTypeFace(getBaseContext(), StampCamera_PrefsUtils.getString(getBaseContext(),"SignatureFontFormat","OpenSans-Regular.ttf"), txtSignatureStamp);

            txtSignatureStamp.setTextSize(StampCamera_PrefsUtils.getInt(this, "SignatureFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
            txtSignatureStamp.setText(StampCamera_PrefsUtils.getString(this, "SignatureStampText", "Signature"));
            txtSignatureStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtSignatureStamp.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    signatureStampHeight = txtSignatureStamp.getMeasuredHeight();
                    signatureStampWidth = txtSignatureStamp.getMeasuredWidth();

                    // Same bottom-right anchor as the location stamp, but moved a further 40 px up
                    // when horizontal or left when vertical. Example: preview 1080x1440 with a
                    // horizontal stamp 300x60 gives xDefault 750 and yDefault 1415 - 60 - 40 =
                    // 1315.
                    int xDefault = previewWidth - 30;
                    int yDefault = previewHeight - 25;
                    if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        xDefault = xDefault - signatureStampWidth;
                        yDefault = (yDefault - signatureStampHeight) - 40;
                    } else {
                        xDefault = (xDefault - signatureStampWidth) - 40;
                    }
                    int x = StampCamera_PrefsUtils.getInt(getBaseContext(), "SignatureStampXPosition", xDefault);
                    int y = StampCamera_PrefsUtils.getInt(getBaseContext(), "SignatureTimeStampYPosition", yDefault);

                    // Saved y is a bottom edge relative to the preview, turned into a top in
                    // layout coordinates.
                    y = (int) (cameraPreview.getY() + (y - signatureStampHeight));

                    if (signatureOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        // Vertical stamps store their right edge; the width gives back the left.
                        x = x - signatureStampWidth;
                    }

                    txtSignatureStamp.setY(y);
                    txtSignatureStamp.setX(x);

                    txtSignatureStamp.setTextColor(StampCamera_PrefsUtils.getInt(getBaseContext(), "SignatureStampColor", Color.parseColor("#FADC4F")));
                    txtSignatureStamp.setVisibility(View.VISIBLE);
                }
            });
        } else {
            txtSignatureStamp.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the date and time formatted with the saved pattern and places it; unlike the other
     * stamps it is enabled when no preference is saved.
     */
    public void displayTimeStamp() {
        if (StampCamera_PrefsUtils.getBoolean(this, "TimeStampEnabled", true)) {
            if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtDateStamp = this.findViewById(R.id.txtDateStamp);
                findViewById(R.id.txtVerticalDateStamp).setVisibility(View.GONE);
            } else {
                txtDateStamp = this.findViewById(R.id.txtVerticalDateStamp);
                findViewById(R.id.txtDateStamp).setVisibility(View.GONE);
            }
            txtDateStamp.setOnTouchListener(new ChoiceTouchListener());
            StampCamera_CommonUtilities.setTypeFace(getBaseContext(), StampCamera_PrefsUtils.getString(getBaseContext(),"TimeFontFormat","OpenSans-Regular.ttf"), txtDateStamp);

            txtDateStamp.setTextSize(StampCamera_PrefsUtils.getInt(this, "TimeFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
            // The text is set once here from the saved pattern.
            txtDateStamp.setText(DateUtil.format(StampCamera_PrefsUtils.getString(this, "TimeFormat", "MMM dd,yyyy hh:mm:ss a")));
            txtDateStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtDateStamp.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    timeStampHeight = txtDateStamp.getMeasuredHeight();
                    timeStampWidth = txtDateStamp.getMeasuredWidth();

                    // The time stamp's default differs: x is shifted by the width only when
                    // horizontal, and the default bottom edge is 25 px above the preview bottom
                    // with no height taken off in advance. Example: width 500 and height 60 on a
                    // 1080x1440 preview at y 200 give x 550 and y 200 + (1415 - 60) = 1555.
                    int xDefault = previewWidth - 30;
                    if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        xDefault = xDefault - timeStampWidth;
                    }
                    int bottomY = StampCamera_PrefsUtils.getInt(getBaseContext(), "TimeStampYPosition", previewHeight - 25);
                    int x = StampCamera_PrefsUtils.getInt(getBaseContext(), "TimeStampXPosition", xDefault);

                    int y = (int) (cameraPreview.getY() + (bottomY - timeStampHeight));

                    if (timeOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        // A vertical time stamp stores its right edge, so its width is subtracted
                        // to reach the left.
                        x = x - timeStampWidth;
                    }

                    txtDateStamp.setY(y);
                    txtDateStamp.setX(x);
                }
            });
            // Colour and visibility are set right away here, unlike the other stamps, which set
            // them inside their runnables.
            txtDateStamp.setTextColor(StampCamera_PrefsUtils.getInt(this, "TimeStampColor", Color.parseColor("#FADC4F")));
            txtDateStamp.setVisibility(View.VISIBLE);
        } else {
            txtDateStamp.setVisibility(View.GONE);
        }
    }

    /**
     * The second setTitle replaces the first, so the toolbar shows the stamp position title with
     * an up arrow that goes back through onSupportNavigateUp.
     */
    public void initToolbar()
    {
        toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_settings);
        toolbar.setTitle(R.string.stamp_position);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is treated as the answer to enabling GPS: on success the existing
        // provider asks for a location again; otherwise a toast is shown and the flag stops
        // displayLocationStamp from creating new providers.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                if(locationProvider != null) {
                    locationProvider.getCurrentLocation();
                }
            } else {
                Toast.makeText(this, R.string.please_enable_gps_to_update_locatioon, Toast.LENGTH_LONG).show();
                isGPSSettingsChecked = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stampcamera_activity_stamp_position);

        initToolbar();

        cameraPreview = findViewById(R.id.cameraPreview);
        cameraPreview.addCameraListener(cameraListener);

        rootLayout = findViewById(R.id.rootLayout);
        rootLayout.setOnDragListener(this);

        // Each stamp's view is chosen from its stored orientation before the camera opens, so a
        // display method that hides a disabled stamp already has a view to hide.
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
        locationOrientation = StampCamera_PrefsUtils.getInt(getBaseContext(), "LocationStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
            txtLocationStamp = findViewById(R.id.txtLocationStamp);
        } else {
            txtLocationStamp = findViewById(R.id.txtVerticalLocationStamp);
        }

        // The optional AdjustStampType extra preselects a stamp: both views of its pair get the
        // dotted background and selectedStamp takes the current view's id, so rotation works
        // without a touch first. A missing or unknown value leaves selectedStamp at 0.
        int type = -1;
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("AdjustStampType", -1);
        }
        switch (type) {
            case StampCamera_Global.TAG_ADJUST_TIME_STAMP:
                findViewById(R.id.txtDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                selectedStamp = txtDateStamp.getId();
                break;
            case StampCamera_Global.TAG_ADJUST_SIGNATURE_STAMP:
                findViewById(R.id.txtSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                selectedStamp = txtSignatureStamp.getId();
                break;
            case StampCamera_Global.TAG_ADJUST_LOCATION_STAMP:
                findViewById(R.id.txtLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                selectedStamp = txtLocationStamp.getId();
                break;
        }
        // Found here, before the camera listener can call displayLogo.
        ivLogo = findViewById(R.id.ivLogo);
        RateThisApp.showRateDialogIfNeeded(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stamp_position_options, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDestroy() {
        // Releases the camera view before the activity is torn down.
        cameraPreview.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // On a drop the dragged view is centred on the drop point, kept inside the preview bounds,
        // and offset by the preview's y; other events at most make it visible again, and true is
        // always returned so drag events keep arriving.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (view.getId() == R.id.cameraPreview) {
                    draggingTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    int layoutWidth = draggingTextView.getMeasuredWidth();
                    int layoutHeight = draggingTextView.getMeasuredHeight();

                    // Example: a drop at (100, 50) with a 300x80 view gives x -50, clamped to 0,
                    // and y 10, which stays.
                    int x = (int) event.getX() - layoutWidth / 2;
                    int y = (int) event.getY() - layoutHeight / 2;
                    if (x < 0) {
                        x = 0;
                    } else if (x + layoutWidth > previewWidth) {
                        x = previewWidth - layoutWidth;
                    }
                    if (y < 0) {
                        y = 0;
                    } else if (y + layoutHeight > previewHeight) {
                        y = previewHeight - layoutHeight;
                    }
                    draggingTextView.setX(x);
                    draggingTextView.setY(cameraPreview.getY() + y);
                }
                draggingTextView.setVisibility(View.VISIBLE);
                break;
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                draggingTextView.setVisibility(View.VISIBLE);
                break;
            default:
                draggingTextView.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rotation applies only to the text stamps; the logo is never stored in selectedStamp.
        if (item.getItemId() == R.id.action_rotation) {

            // Nothing is selected until a stamp type is given or a stamp is touched.
            if(selectedStamp == 0 || findViewById(selectedStamp).getVisibility() == View.GONE) {
                Toast.makeText(this, R.string.please_select_stamp_type_to_rotate, Toast.LENGTH_LONG).show();
                return true;
            }

            // Removing the saved position makes the redisplay fall back to the default for the new
            // orientation, since a saved left edge would not fit a right-edge anchor; then the
            // orientation flips in memory and in preferences, and selectedStamp follows to the
            // other view of the pair.
            if (selectedStamp == R.id.txtSignatureStamp || selectedStamp == R.id.txtVerticalSignatureStamp) {
                StampCamera_PrefsUtils.removeKey(getBaseContext(), "SignatureStampXPosition");
                StampCamera_PrefsUtils.removeKey(getBaseContext(), "SignatureTimeStampYPosition");
                if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureStampOrientation", StampCamera_Global.TAG_VERTICAL_ORIENTATION);
                    signatureOrientation = StampCamera_Global.TAG_VERTICAL_ORIENTATION;
                    selectedStamp = R.id.txtVerticalSignatureStamp;
                } else {
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
                    signatureOrientation = StampCamera_Global.TAG_HORIZONTAL_ORIENTATION;
                    selectedStamp = R.id.txtSignatureStamp;
                }
                // Redisplay switches to the other view, hides the old one and places it at the
                // default spot.
                displaySignatureStamp();
            } else if (selectedStamp == R.id.txtLocationStamp || selectedStamp == R.id.txtVerticalLocationStamp) {
                StampCamera_PrefsUtils.removeKey(getBaseContext(), "LocationStampXPosition");
                StampCamera_PrefsUtils.removeKey(getBaseContext(), "LocationTimeStampYPosition");
                if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationStampOrientation", StampCamera_Global.TAG_VERTICAL_ORIENTATION);
                    locationOrientation = StampCamera_Global.TAG_VERTICAL_ORIENTATION;
                    selectedStamp = R.id.txtVerticalLocationStamp;
                } else {
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
                    locationOrientation = StampCamera_Global.TAG_HORIZONTAL_ORIENTATION;
                    selectedStamp = R.id.txtLocationStamp;
                }
                displayLocationStamp();
            } else if (selectedStamp == R.id.txtDateStamp || selectedStamp == R.id.txtVerticalDateStamp) {
                StampCamera_PrefsUtils.removeKey(getBaseContext(), "TimeStampXPosition");
                StampCamera_PrefsUtils.removeKey(getBaseContext(), "TimeStampYPosition");
                if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampOrientation", StampCamera_Global.TAG_VERTICAL_ORIENTATION);
                    timeOrientation = StampCamera_Global.TAG_VERTICAL_ORIENTATION;
                    selectedStamp = R.id.txtVerticalDateStamp;
                } else {
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
                    timeOrientation = StampCamera_Global.TAG_HORIZONTAL_ORIENTATION;
                    selectedStamp = R.id.txtDateStamp;
                }
                displayTimeStamp();
            }
        }
        // Any other item, including the home arrow, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
        // The camera stops while the screen is not visible and is started again in onResume.
        cameraPreview.stop();
    }

    @Override
    public void onResume() {

        super.onResume();

        // When a resolution has been saved, the selector offers only that size, whatever sizes the
        // camera lists.
        Size size = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_resolutions", Size.class);
        if(size != null) {

            cameraPreview.setPictureSize(new SizeSelector() {
                @NonNull
                @Override
                public List<Size> select(@NonNull List<Size> source) {
                    List<Size> result = new ArrayList<Size>();
                    result.add(size);
                    return result;
                }
            });
        }

        // Starting the camera eventually calls onCameraOpened, which redisplays every stamp.
        cameraPreview.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The activity's own callback does nothing; location results for the stamp go through the
     * anonymous callback built in displayLocationStamp.
     */
    @Override
    public void gotLocation(Location location) {

    }

    /**
     * Moves a stamp or the logo with the finger, keeps it inside the preview, and saves its new
     * spot on each move in the form the display methods read back.
     */
    public final class ChoiceTouchListener implements View.OnTouchListener {
        private ChoiceTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int rawX = (int) event.getRawX();
            final int rawY = (int) event.getRawY();
            // The mask keeps only the action code, whatever the pointer index is.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Touching a text stamp selects it for rotation, outlines both views of its
                    // pair, and clears the outline on the other two stamps; touching the logo
                    // changes no selection.
                    if (view.getId() != R.id.ivLogo) {
                        selectedStamp = view.getId();
                        if (selectedStamp == R.id.txtSignatureStamp || selectedStamp == R.id.txtVerticalSignatureStamp) {
                            findViewById(R.id.txtSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                            findViewById(R.id.txtVerticalSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                            txtDateStamp.setBackgroundResource(0);
                            txtLocationStamp.setBackgroundResource(0);
                            view.setBackgroundResource(R.drawable.dotted_bg);
                        } else if (selectedStamp == R.id.txtLocationStamp || selectedStamp == R.id.txtVerticalLocationStamp) {
                            findViewById(R.id.txtLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                            findViewById(R.id.txtVerticalLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                            txtSignatureStamp.setBackgroundResource(0);
                            txtDateStamp.setBackgroundResource(0);
                            view.setBackgroundResource(R.drawable.dotted_bg);
                        } else {
                            findViewById(R.id.txtDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                            findViewById(R.id.txtVerticalDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                            txtSignatureStamp.setBackgroundResource(0);
                            txtLocationStamp.setBackgroundResource(0);
                            view.setBackgroundResource(R.drawable.dotted_bg);
                        }
                    }
                    // Example: a view at x 300 touched at raw x 350 gives xDelta -50, so moving
                    // the finger to raw x 500 places the view at 450.
                    xDelta = (int) (view.getX() - event.getRawX());
                    yDelta = (int) (view.getY() - event.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = rawX + xDelta;
                    int y = rawY + yDelta;
                    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // x is clamped between 0 and the preview width less the view's width.
                    if (x < 0) {
                        x = 0;
                    } else if (x + view.getMeasuredWidth() > previewWidth) {
                        x = previewWidth - view.getMeasuredWidth();
                    }
                    // y is in layout coordinates, so it is clamped between the preview's top and
                    // its top plus its height, less the view's height.
                    if (y < cameraPreview.getY()) {
                        y = (int) cameraPreview.getY();
                    } else if (y + view.getMeasuredHeight() > cameraPreview.getY() + previewHeight) {
                        y = (int) (cameraPreview.getY() + previewHeight - view.getMeasuredHeight());
                    }
                    // A zero duration moves the view at once on every move event.
                    view.animate().x(x).y(y).setDuration(0).start();

                    // Save the position relative to the preview
                    int topInPreview = (int) (y - cameraPreview.getY());
                    // Text stamps store their bottom edge relative to the preview. Example:
                    // preview at y 200, view top at 900, height 60 give topInPreview 700 and
                    // savedY 760, and displaying it later gives 200 + (760 - 60) = 900 again.
                    int savedY = topInPreview + view.getMeasuredHeight();
                    switch (view.getId()) {
                        case R.id.ivLogo:
                            // The logo stores its top edge instead, matching displayLogo, which
                            // adds no height back.
                            savedY -= view.getMeasuredHeight();
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "LogoXPosition", x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "LogoYPosition", savedY);
                            break;
                        case R.id.txtDateStamp:
                        case R.id.txtVerticalDateStamp:
                            if (timeOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                                // Vertical stamps store their right edge, which the display
                                // methods turn back into a left edge by subtracting the width.
                                x += view.getMeasuredWidth();
                            }
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampXPosition", x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampYPosition", savedY);
                            break;
                        case R.id.txtSignatureStamp:
                        case R.id.txtVerticalSignatureStamp:
                            if (signatureOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                                x += view.getMeasuredWidth();
                            }
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureStampXPosition", x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureTimeStampYPosition", savedY);
                            break;
                        case R.id.txtLocationStamp:
                        case R.id.txtVerticalLocationStamp:
                            if (locationOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                                x += view.getMeasuredWidth();
                            }
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationStampXPosition", x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationTimeStampYPosition", savedY);
                            break;
                    }
                    break;
            }
            // Asks the root layout to redraw after every touch event.
            rootLayout.invalidate();
            return true;
        }
    }
}
