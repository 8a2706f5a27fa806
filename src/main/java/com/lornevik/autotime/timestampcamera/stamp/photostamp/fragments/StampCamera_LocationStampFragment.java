/*
 * Builds the settings screen for the GPS location stamp: an on/off switch, colour swatch, font
 * size, font face, stamp position and an address format dialog, each backed by preference keys
 * such as LocationStampEnabled, LocationStampColor, LocationFontSize and CurrentLocation.
 * onCreateView loads the saved values and creates a location provider that reports back through
 * gotLocation. gotLocation starts a GetAddress task, which turns the coordinates into an address
 * built from the chosen area, city, state and country parts. The address goes into the dialog's
 * text view once that dialog has been opened; otherwise it becomes the saved current location if
 * none was stored. The stamp position screen opens only after the interstitial ad closes, fails to
 * load or fails to show.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.Pro.CustomProgress;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_AddFontFormat;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_StampPositionActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.FontSizeSelectListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.LocationResult;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.services.StampCamera_LocationProvider;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DialogFactory;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FontFormatSelectionDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FontSizeSelectionDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.RateThisApp;

/**
 * Expects to be attached to StampCamera_StampSettingsActivity, because onCheckedChanged,
 * processGpsFormat and the colour case in clickedView read stampSettingsActivity directly.
 */
public class StampCamera_LocationStampFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, LocationResult {

    public StampCamera_StampSettingsActivity stampSettingsActivity;
    /**
     * Rebuilt each time processGpsFormat runs, so it always captures the checkboxes of the dialog
     * currently shown.
     */
    private View.OnClickListener gpsFormatClickListener;
    public LinearLayout llStampColor;
    public LinearLayout llFontSize;
    public ImageView imgGetMoreFont;
    public ImageView imgSelectedColor;
    public TextView txtDateFormat;
    public TextView txtDateFormatLabel;
    public TextView txtFontFormat;
    public TextView txtFontSize;
    /**
     * Seeds both the swatch and the colour picker; it is loaded from LocationStampColor and
     * replaced by onColorSelected.
     */
    public int locationStampColor;
    public SwitchCompat switchStamp;
    public boolean isGpsStampEnabled;
    public Activity activity;

    public TextView txtCurrentLocation;
    /**
     * Address parts passed to getAddressFromLocation; when nothing is saved, only the city is on.
     */
    public boolean isArea, isCity, isState, isCountry;
    public StampCamera_LocationProvider locationProvider;
    /**
     * Spinner inside the format dialog; it stays null until processGpsFormat has run once.
     */
    public ProgressBar pLocation;
    /**
     * Text that is stamped, taken from CurrentLocation or CustomLocation depending on the
     * CurrentLocationSelected flag.
     */
    public String location;
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    public CustomProgress customProgress = CustomProgress.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the date-time settings layout; initViews relabels its rows for the GPS stamp.
        View view = inflater.inflate(R.layout.stampcamera_fragment_date_time_settings, container, false);
        if (getActivity() instanceof StampCamera_StampSettingsActivity)
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();

        if (getActivity() != null)
            activity = getActivity();


        // The ad SDK is initialised on every view creation so that an interstitial can be loaded
        // later in clickedView.
        IronSource.init(getActivity(), APP_KEY);
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");

        // CurrentLocationSelected defaults to true, so a fresh install reads CurrentLocation,
        // which is empty until an address is found.
        boolean isCurrentLocationSelected = StampCamera_PrefsUtils.getBoolean(activity, "CurrentLocationSelected", true);
        if (isCurrentLocationSelected)
            location = StampCamera_PrefsUtils.getString(activity, "CurrentLocation", "");
        else
            location = StampCamera_PrefsUtils.getString(activity, "CustomLocation", "");

        isGpsStampEnabled = StampCamera_PrefsUtils.getBoolean(activity, "LocationStampEnabled", false);
        isArea = StampCamera_PrefsUtils.getBoolean(activity, "AreaSelected", false);
        isCity = StampCamera_PrefsUtils.getBoolean(activity, "CitySelected", true);
        isState = StampCamera_PrefsUtils.getBoolean(getActivity(), "StateSelected", false);
        isCountry = StampCamera_PrefsUtils.getBoolean(getActivity(), "CountrySelected", false);
        // The provider calls back into gotLocation on this fragment.
        locationProvider = new StampCamera_LocationProvider(getActivity(), this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        switchStamp = view.findViewById(R.id.switchStamp);
        switchStamp.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so if the layout's initial state differs
        // from the saved value, onCheckedChanged fires during view creation, rewrites the pref and
        // may request a location fix.
        switchStamp.setChecked(isGpsStampEnabled);
        txtDateFormatLabel = view.findViewById(R.id.txtDateFormatLabel);
        switchStamp.setText(R.string.gps_stamp);

        // The date format row becomes the GPS format row, and txtDateFormat shows the location
        // text.
        txtDateFormatLabel.setText(R.string.gps_format);
        llStampColor = view.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);
        imgSelectedColor = view.findViewById(R.id.imgSelectedColor);

        // Falls back to a fixed default colour when no colour has been saved.
        locationStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "LocationStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(locationStampColor);


        view.findViewById(R.id.llDateFormat).setOnClickListener(this);

        txtDateFormat = view.findViewById(R.id.txtDateFormat);
        txtDateFormat.setText(location);
        llFontSize = view.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);
        txtFontSize = view.findViewById(R.id.txtFontSize);
        int fontSize = StampCamera_PrefsUtils.getInt(getActivity(), "LocationFontSize", StampCamera_Global.DEFAULT_FONT_SIZE);
        txtFontSize.setText(String.valueOf(fontSize));

        view.findViewById(R.id.llFontFormat).setOnClickListener(this);

        txtFontFormat = view.findViewById(R.id.txtFontFormat);
        String locationFontFormat = StampCamera_PrefsUtils.getString(getActivity(), "LocationFontFormat", "OpenSans-Regular.ttf");
        // txtFontFormat previews the location text in the saved typeface, or in
        // OpenSans-Regular.ttf when none is saved.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), locationFontFormat, txtFontFormat);

        txtFontFormat.setText(location);

        imgGetMoreFont = view.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);

        view.findViewById(R.id.llStampPosition).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        clickedView(v);
    }

    /**
     * Re-reads the host activity on every click and calls RateThisApp.onCreate before dispatching
     * on the view id.
     */
    private void clickedView(View v) {

        if (getActivity() instanceof StampCamera_StampSettingsActivity)
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();

        RateThisApp.onCreate(getActivity());

        switch (v.getId()) {
            case R.id.llStampPosition:
                // The progress dialog stays up while the ad loads, and every path that opens the
                // position screen hides it first.
                customProgress.showProgress(getActivity(), "Ads Loading", false);
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        // Showing the ad does not navigate; navigation waits for
                        // onInterstitialAdClosed.
                        IronSource.showInterstitial("DefaultInterstitial");
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError error) {
                        // A failed load still opens the position screen, so the ad never blocks
                        // the setting.
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_LOCATION_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdOpened() {
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_LOCATION_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError error) {
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_LOCATION_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                    }
                });
                // The listener is set just above, before loading starts, so the load and show
                // callbacks reach this click's handler.
                IronSource.loadInterstitial();
                break;
            case R.id.llDateFormat:
                processGpsFormat();
                break;
            case R.id.llFontSize:
                // The dialog opens on the saved size; fontSizeSelectListener persists the choice
                // and updates the label.
                new FontSizeSelectionDialog(activity, fontSizeSelectListener,
                        StampCamera_PrefsUtils.getInt(activity, "LocationFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)).show();
                break;
            case R.id.llFontFormat:
                // The current location text is passed in, presumably as the sample text for each
                // font.
                new FontFormatSelectionDialog(activity, location,
                        StampCamera_PrefsUtils.getString(activity, "LocationFontFormat", "OpenSans-Regular.ttf"),
                        fontFormatSelectListener)
                        .show();
                break;
            case R.id.imgGetMoreFont:
                startActivity(new Intent(getActivity(), StampCamera_AddFontFormat.class));
                break;
            case R.id.llStampColor:
                // The picker is added only while the host is not finishing;
                // commitAllowingStateLoss lets the commit go through even after the host has saved
                // its state.
                if (!stampSettingsActivity.isFinishing()) {
                    ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                            .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                            .setAllowPresets(false)
                            .setColor(locationStampColor)
                            .setShowAlphaSlider(true)
                            .create();

                    FragmentTransaction ft = stampSettingsActivity.getFragmentManager().beginTransaction();
                    ft.add(dialog, null);
                    ft.commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Persists the chosen font file name and re-applies it to the preview so the row updates
     * without reloading.
     */
    public ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        @Override
        public void onSelect(int position, Object object) {
            String item = (String) object;
            StampCamera_PrefsUtils.putString(activity, "LocationFontFormat", item);
            StampCamera_CommonUtilities.setTypeFace(activity, item, txtFontFormat);
        }
    };

    /**
     * Saves the size under LocationFontSize, the same key clickedView reads to seed the next
     * dialog.
     */
    public FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener() {
        @Override
        public void onSelect(int position, int size) {
            StampCamera_PrefsUtils.putInt(activity, "LocationFontSize", size);
            txtFontSize.setText(String.valueOf(size));
        }
    };


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RateThisApp.onCreate(getActivity());
        // The flag is saved before any location check, so the switch state persists even when no
        // fix is requested.
        StampCamera_PrefsUtils.putBoolean(getActivity(), "LocationStampEnabled", isChecked);

        // A fix is requested only when the host has not already checked GPS settings, the switch
        // is turning on, a provider exists and current-location mode is selected.
        if (!stampSettingsActivity.isGPSSettingsChecked
                && isChecked && locationProvider != null && StampCamera_PrefsUtils.getBoolean(getActivity(), "CurrentLocationSelected", true)) {
            locationProvider.getCurrentLocation();
        }
    }

    /**
     * Keeps the colour for the next picker and updates the swatch. The view is looked up again
     * when the field is unset but the view exists.
     */
    public void onColorSelected(int dialogId, @ColorInt int color) {
        locationStampColor = color;
        if (imgSelectedColor == null && getView() != null)
            imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
        if (imgSelectedColor != null)
            imgSelectedColor.setBackgroundColor(color);
    }

    /**
     * Inflates a new dialog layout on every call and, in current-location mode, starts a fix so
     * the address can fill in while the dialog is open.
     */
    private void processGpsFormat() {
        View gpsFormatLayout = LayoutInflater.from(activity).inflate(R.layout.stampcamera_gps_format_dialog
                , null);
        txtCurrentLocation = gpsFormatLayout.findViewById(R.id.txtCurrentLocation);
        RadioButton rbCurrentLocation = gpsFormatLayout.findViewById(R.id.rbCurrentLocation);
        final CheckBox cbArea = gpsFormatLayout.findViewById(R.id.cbArea);
        final CheckBox cbCity = gpsFormatLayout.findViewById(R.id.cbCity);
        final CheckBox cbState = gpsFormatLayout.findViewById(R.id.cbState);
        final CheckBox cbCountry = gpsFormatLayout.findViewById(R.id.cbCountry);
        RadioButton rbCustomLocation = gpsFormatLayout.findViewById(R.id.rbCustomLocation);
        final EditText edtCustomLocation = gpsFormatLayout.findViewById(R.id.edtCustomLocation);
        pLocation = gpsFormatLayout.findViewById(R.id.pLocation);
        boolean isCurrentLocationSelected = StampCamera_PrefsUtils.getBoolean(activity, "CurrentLocationSelected", true);
        if (isCurrentLocationSelected) {
            // The spinner is shown only when the provider reports it can get a location;
            // gotLocation and onPostExecute hide it again.
            if (locationProvider.canGetLocation()) {
                if (pLocation != null)
                    pLocation.setVisibility(View.VISIBLE);
            }

            if (!stampSettingsActivity.isGPSSettingsChecked) {
                locationProvider.getCurrentLocation();
            }

        }
        // Reloads the saved flags, so checkbox changes from a dialog that was cancelled are
        // dropped.
        isArea = StampCamera_PrefsUtils.getBoolean(activity, "AreaSelected", false);
        isCity = StampCamera_PrefsUtils.getBoolean(activity, "CitySelected", true);
        isState = StampCamera_PrefsUtils.getBoolean(activity, "StateSelected", false);
        isCountry = StampCamera_PrefsUtils.getBoolean(activity, "CountrySelected", false);
        // Refreshes the address whenever an address part or the current location option is tapped
        gpsFormatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isArea = cbArea.isChecked();
                isCity = cbCity.isChecked();
                isState = cbState.isChecked();
                isCountry = cbCountry.isChecked();
                // A latitude and longitude of 0 mean no fix yet. For example, after gotLocation
                // stores 51.5 and -0.12, ticking Country re-runs GetAddress on those coordinates
                // with isCountry true, without a new fix.
                if (lat != 0.0 && lng != 0.0) {
                    new GetAddress().execute(lat, lng);
                } else {
                    if (locationProvider.canGetLocation()) {
                        if (pLocation != null)
                            pLocation.setVisibility(View.VISIBLE);
                    }
                    locationProvider.getCurrentLocation();
                }

            }
        };
        cbArea.setOnClickListener(gpsFormatClickListener);
        cbCity.setOnClickListener(gpsFormatClickListener);
        cbState.setOnClickListener(gpsFormatClickListener);
        cbCountry.setOnClickListener(gpsFormatClickListener);
        rbCurrentLocation.setOnClickListener(gpsFormatClickListener);

        // Pre-fills both options from saved text so either can be confirmed without a new lookup.
        if (StampCamera_PrefsUtils.containsKey(activity, "CurrentLocation")) {
            txtCurrentLocation.setText(StampCamera_PrefsUtils.getString(activity, "CurrentLocation", ""));
        }
        if (StampCamera_PrefsUtils.containsKey(activity, "CustomLocation")) {
            edtCustomLocation.setText(StampCamera_PrefsUtils.getString(activity, "CustomLocation", ""));
            // Places the cursor after the restored text.
            edtCustomLocation.setSelection(edtCustomLocation.getText().length());
        }
        // setChecked does not trigger the click listeners, so restoring the boxes starts no
        // address lookup.
        cbArea.setChecked(isArea);
        cbCity.setChecked(isCity);
        cbState.setChecked(isState);
        cbCountry.setChecked(isCountry);
        if (isCurrentLocationSelected) {
            rbCurrentLocation.setChecked(true);
            rbCustomLocation.setChecked(false);

        } else {
            rbCurrentLocation.setChecked(false);
            rbCustomLocation.setChecked(true);
        }
        DialogFactory.showCustomAlertDialog(activity, gpsFormatLayout, R.string.select_gps_format, -1, -1
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Address part flags are saved on every press, even when validation fails
                        // below and the dialog stays open.
                        StampCamera_PrefsUtils.putBoolean(activity, "AreaSelected", cbArea.isChecked());
                        StampCamera_PrefsUtils.putBoolean(activity, "CitySelected", cbCity.isChecked());
                        StampCamera_PrefsUtils.putBoolean(activity, "StateSelected", cbState.isChecked());
                        StampCamera_PrefsUtils.putBoolean(activity, "CountrySelected", cbCountry.isChecked());
                        if (rbCurrentLocation.isChecked()) {
                            String location = "";
                            if (txtCurrentLocation.getText() != null) {
                                location = txtCurrentLocation.getText().toString();
                            }
                            // An empty current address means no geocode result has arrived yet;
                            // the dialog stays open with a toast.
                            if (TextUtils.isEmpty(location)) {
                                Toast.makeText(activity, R.string.current_location_not_found, Toast.LENGTH_LONG).show();
                            } else {
                                dialog.dismiss();
                                StampCamera_PrefsUtils.putBoolean(activity, "CurrentLocationSelected", true);
                                txtDateFormat.setText(location);
                                txtFontFormat.setText(location);
                                // The qualified name is needed because the local variable shadows
                                // the field that onCreateView and GetAddress read.
                                StampCamera_LocationStampFragment.this.location = location;
                                StampCamera_PrefsUtils.putString(StampCamera_LocationStampFragment.this.activity,
                                        "CurrentLocation", location);
                            }

                        } else {
                            String location = "";
                            if (edtCustomLocation.getText() != null) {
                                location = edtCustomLocation.getText().toString();
                            }
                            if (TextUtils.isEmpty(location)) {
                                // An empty custom location shows an inline error, and dismiss is
                                // not called.
                                edtCustomLocation.setError(getString(R.string.please_enter_location));
                            } else {
                                dialog.dismiss();
                                StampCamera_PrefsUtils.putBoolean(activity, "CurrentLocationSelected", false);
                                txtDateFormat.setText(location);
                                txtFontFormat.setText(location);
                                StampCamera_LocationStampFragment.this.location = location;
                                StampCamera_PrefsUtils.putString(StampCamera_LocationStampFragment.this.activity,
                                        "CustomLocation", location);
                            }
                        }
                    }

                });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Last fix coordinates, both 0 until gotLocation receives a location; gpsFormatClickListener
     * treats that as no fix.
     */
    public double lat = 0, lng = 0;

    /**
     * A caller must invoke it after permission is granted. The provider is created here if the
     * view was never built.
     */
    public void onLocationPermissionGranted() {
        // Covers a call that arrives before onCreateView has built the provider.
        if (locationProvider == null)
            locationProvider = new StampCamera_LocationProvider(activity, this);
        locationProvider.getCurrentLocation();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StampCamera_StampSettingsActivity)
            stampSettingsActivity = (StampCamera_StampSettingsActivity) activity;
        if (activity != null)
            this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StampCamera_StampSettingsActivity)
            stampSettingsActivity = (StampCamera_StampSettingsActivity) context;
        if (context != null)
            this.activity = (Activity) context;
    }


    @Override
    public void gotLocation(Location location) {
        // A null location skips the geocode, but the spinner is still hidden below so it does not
        // spin forever.
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            new GetAddress().execute(lat, lng);
        }
        if (pLocation != null) {
            pLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the isArea to isCountry fields when doInBackground runs, so it uses the flags as set
     * by the latest dialog click.
     */
    public class GetAddress extends AsyncTask<Double, Void, String> {


        @Override
        public String doInBackground(Double... params) {
            // Returns null when the activity is gone or there is no network; params hold the
            // latitude then the longitude.
            if (activity != null && StampCamera_CommonUtilities.isNetworkAvailable(activity)) {
                return StampCamera_CommonUtilities.getAddressFromLocation(activity, params[0]
                        , params[1], isArea, isCity, isState, isCountry);
            }
            return null;
        }

        @Override
        public void onPostExecute(String address) {
            super.onPostExecute(address);
            if (pLocation != null) {
                pLocation.setVisibility(View.GONE);
            }
            // Once the dialog has been opened, txtCurrentLocation stays set, so later results only
            // update that view and are saved only when the user confirms.
            if (address != null) {
                if (txtCurrentLocation != null) {
                    txtCurrentLocation.setText(address);
                } else if (TextUtils.isEmpty(location)) {
                    location = address;
                    StampCamera_PrefsUtils.putString(StampCamera_LocationStampFragment.this.activity, "CurrentLocation", location);
                    if (txtDateFormat != null && txtFontFormat != null) {
                        txtDateFormat.setText(address);
                        txtFontFormat.setText(address);
                    }
                }

            } else {
                // Any null result, whatever its cause, shows the connect-to-internet toast.
                if (activity != null)
                    Toast.makeText(activity, "Please connect to internet to update your location", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
