/*
 * Settings screen for the time stamp: it shows the stored values for the on/off switch, colour,
 * date format, font size and font, and writes each change back through StampCamera_PrefsUtils
 * under keys starting with "Time". onCreateView reads the stored format, binds views in initViews
 * and then starts IronSource. Clicks pass from onClick to clickedView, which opens dialogs. Their
 * callbacks (fontSizeSelectListener, fontFormatSelectListener and this fragment's onSelect) save
 * the choice and update the matching label. The position row shows a progress dialog, loads an
 * interstitial, and opens the position editor once the ad closes or fails.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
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
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DateUtil;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FontFormatSelectionDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FontSizeSelectionDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.StampCamera_SingleChoiceDialog;

@SuppressWarnings("deprecation")
public class StampCamera_TimeStampSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ItemSelectListener {
    /**
     * Host activity, assigned in onAttach, onCreateView and clickedView only when the host is a
     * StampCamera_StampSettingsActivity. The dialogs and preference writes below use it as their
     * Context, so it must be set before they run.
     */
    public StampCamera_StampSettingsActivity stampSettingsActivity;
    public LinearLayout llStampColor, llStampPosition, llFontSize, llFontFormat;
    public ImageView imgSelectedColor, imgGetMoreFont;
    public SwitchCompat switchStamp;
    public TextView txtFontSize, txtDateFormatLabel, txtDateFormat, txtFontFormat;
    /**
     * Current colour as an ARGB int. initViews seeds it from "TimeStampColor", onColorSelected
     * replaces it, and the picker uses it as its starting colour.
     */
    public int timeStampColor;
    /**
     * Result of DateUtil.format on the stored pattern, shown in both txtDateFormat and
     * txtFontFormat when the view is built.
     */
    public String currentDateFormat;



    /**
     * Callback for FontFormatSelectionDialog. The data is cast to String, so the dialog must pass
     * the font file name; it is saved under "TimeFontFormat" and applied to the preview label at
     * once.
     */
    public ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        public void onSelect(int position, Object data) {
            String fontFamily = (String) data;
            StampCamera_PrefsUtils.putString(stampSettingsActivity, "TimeFontFormat", fontFamily);
            StampCamera_CommonUtilities.setTypeFace(stampSettingsActivity, fontFamily, txtFontFormat);
        }
    };

    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private InterstitialAd interstitialAd;
    /**
     * Callback for FontSizeSelectionDialog. It saves the size under "TimeFontSize" and shows it as
     * plain digits, so 24 is shown as "24".
     */
    public FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener() {
        public void onSelect(int position, int data) {
            StampCamera_PrefsUtils.putInt(stampSettingsActivity, "TimeFontSize", data);
            txtFontSize.setText(String.valueOf(data));
        }
    };
    /**
     * Shared progress dialog, shown while the interstitial loads and hidden in each listener path
     * that goes on to the position screen.
     */
    public CustomProgress customProgress=CustomProgress.getInstance();



    ////////////////////////// Override Methods////////////////////////////

    public void onAttach(Context context) {
        super.onAttach(context);
        // The type is checked before the cast, so a different host leaves the field null instead
        // of throwing ClassCastException.
        if (context instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Saved on every toggle. initViews reads the same key with default true, so the switch
        // starts on when nothing is stored.
        StampCamera_PrefsUtils.putBoolean(getActivity(), "TimeStampEnabled", isChecked);
    }

    public void onClick(View view) {
        clickedView(view);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stampcamera_fragment_date_time_settings, container, false);
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        // This default pattern is also used by the font-format click in clickedView; the two must
        // match so both show the same text when nothing is stored.
        currentDateFormat = DateUtil.format(StampCamera_PrefsUtils.getString(getActivity(), "TimeFormat", "MMM dd,yyyy hh:mm:ss a"));
        initViews(view);
        // Initialised on each view creation, before any click can reach loadInterstitial in
        // clickedView.
        IronSource.init(getActivity(), APP_KEY);
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");
        return view;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Nothing is put in the bundle; every value shown is read again from preferences in
     * onCreateView.
     */
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Result from StampCamera_SingleChoiceDialog. An item is used only if it splits on newline
     * into exactly two parts, and the second part is taken as the pattern; "x\nMMM dd,yyyy" gives
     * the pattern "MMM dd,yyyy", while a one-line item is ignored.
     */
    public void onSelect(int position, Object data) {
        if (data instanceof String) {
            String[] dateFormat = data.toString().split("\n");  //Split DateFormat List
            if (dateFormat.length == 2) {
                txtDateFormat.setText(DateUtil.format(dateFormat[1]));
                // The font preview gets the same formatted text, so the chosen typeface is seen on
                // the new format.
                txtFontFormat.setText(DateUtil.format(dateFormat[1]));

                // The raw pattern is stored rather than the formatted text, so DateUtil.format can
                // be applied to it again on the next load.
                StampCamera_PrefsUtils.putString(stampSettingsActivity, "TimeFormat", dateFormat[1]);
            }
        }
    }

    /////////////////////////Click Listener ////////////////////////////////////////////////
    private void clickedView(View view) {
        // Resolved again here because every dialog below takes it as its Context.
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        switch (view.getId()) {

            case R.id.llStampColor: {
                // Skipped while the host is finishing, so no fragment is added to an activity that
                // is closing.
                if (!stampSettingsActivity.isFinishing()) {
                    // The picker opens on timeStampColor with an alpha slider and no presets; the
                    // chosen ARGB value comes back through onColorSelected.
                    ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setColor(timeStampColor).setShowAlphaSlider(true).create();
                    FragmentTransaction beginTransaction = stampSettingsActivity.getFragmentManager().beginTransaction();
                    beginTransaction.add(colorPickerDialog, null);
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state was saved; the trade-off is that the transaction may be lost on
                    // restore.
                    beginTransaction.commitAllowingStateLoss();
                }
                break;
            }
            case R.id.llStampPosition: {

               // Not cancellable, so the user waits until one of the listener callbacks below
               // hides it.
               customProgress.showProgress(getActivity(),"Ads Loading",false);
                // The listener is set again on each click, just before the load it reacts to.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        // The ad is shown only after it is ready; the position screen then opens
                        // from onInterstitialAdClosed.
                        IronSource.showInterstitial("DefaultInterstitial");

                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        // If the load fails, the user still reaches the position screen, with the
                        // same extra as the other two paths.
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        // Tells StampCamera_StampPositionActivity that the time stamp, not another
                        // stamp, is being placed.
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_TIME_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdOpened() {

                    }

                    @Override
                    public void onInterstitialAdClosed() {

                        // Normal path: once the ad is dismissed, hide the progress dialog and open
                        // the position screen.
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_TIME_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        // If showing the ad fails, the same fallback applies, so the progress
                        // dialog never stays up with no screen following.
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_TIME_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }
                });
                // Loading leads to either onInterstitialAdReady or onInterstitialAdLoadFailed
                // above.
                IronSource.loadInterstitial();



                break;
            }
            case R.id.llFontSize: {

                // The dialog opens on the saved size, or on DEFAULT_FONT_SIZE when none is saved.
                new FontSizeSelectionDialog(stampSettingsActivity, fontSizeSelectListener, StampCamera_PrefsUtils.getInt(stampSettingsActivity, "TimeFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)).show();
                break;
            }

            case R.id.llFontFormat: {
                // The dialog gets the formatted date text as its sample and the saved font file
                // (default "OpenSans-Regular.ttf"); the result goes to fontFormatSelectListener.
                new FontFormatSelectionDialog(stampSettingsActivity, DateUtil.format(StampCamera_PrefsUtils.getString(stampSettingsActivity, "TimeFormat", "MMM dd,yyyy hh:mm:ss a")), StampCamera_PrefsUtils.getString(stampSettingsActivity, "TimeFontFormat", "OpenSans-Regular.ttf"), fontFormatSelectListener).show();
                break;
            }
            case R.id.llDateFormat: {
                // Passing this as the listener sends the picked item to onSelect.
                new StampCamera_SingleChoiceDialog(stampSettingsActivity, new DateUtil().getDateFormatList(), this).show();
                break;
            }

            case R.id.imgGetMoreFont: {
                startActivity(new Intent(getActivity(), StampCamera_AddFontFormat.class));
                break;
            }
        }
    }

    /**
     * Keeps the colour for the next picker, finds the swatch again if it is missing, and leaves
     * the swatch once the view is gone.
     */
    public void onColorSelected(int dialogId, @ColorInt int color) {
        timeStampColor = color;
        if (imgSelectedColor == null) {
            if (getView() != null) {
                imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
            } else {
                return;
            }
        }
        // Checked again because findViewById returns null when the layout has no such id.
        if (imgSelectedColor != null) {
            imgSelectedColor.setBackgroundColor(color);
        }
    }

    ////////////// Bind Views////////////////
    private void initViews(View view) {
        switchStamp = view.findViewById(R.id.switchStamp);

        // The switch is restored before the listener is attached, so setting its starting state
        // does not call onCheckedChanged and write the preference again.
        switchStamp.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "TimeStampEnabled", true));
        switchStamp.setOnCheckedChangeListener(this);
        txtDateFormatLabel = view.findViewById(R.id.txtDateFormatLabel);
        switchStamp.setText(R.string.date_time_stamp);
        txtDateFormatLabel.setText(R.string.date_format);
        llStampColor = view.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);
        imgSelectedColor = view.findViewById(R.id.imgSelectedColor);
        // Falls back to the yellow given by "#FADC4F" when no colour is stored; Color.parseColor
        // turns it into an opaque ARGB int.
        timeStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "TimeStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(timeStampColor);

        llStampPosition = view.findViewById(R.id.llStampPosition);
        llStampPosition.setOnClickListener(this);
        // The date format row only needs a click listener, so it is not kept in a field.
        view.findViewById(R.id.llDateFormat).setOnClickListener(this);

        txtDateFormat = view.findViewById(R.id.txtDateFormat);
        txtDateFormat.setText(currentDateFormat);

        llFontSize = view.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);

        txtFontSize = view.findViewById(R.id.txtFontSize);
        txtFontSize.setText(String.valueOf(StampCamera_PrefsUtils.getInt(getActivity(), "TimeFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)));

        llFontFormat = view.findViewById(R.id.llFontFormat);
        llFontFormat.setOnClickListener(this);

        txtFontFormat = view.findViewById(R.id.txtFontFormat);
        // The stored font is applied before the text is set, so the date sample appears at once in
        // that typeface.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), StampCamera_PrefsUtils.getString(getActivity(), "TimeFontFormat", "OpenSans-Regular.ttf"), txtFontFormat);
        txtFontFormat.setText(currentDateFormat);

        imgGetMoreFont = view.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);


    }


}
