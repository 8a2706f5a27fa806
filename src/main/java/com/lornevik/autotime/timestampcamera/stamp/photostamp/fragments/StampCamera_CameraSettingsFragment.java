/*
 * Shows and stores the camera settings: aspect ratio, resolution, volume-down capture and hiding
 * stamps while capturing. On view creation it reads the supported aspect ratios and sizes as JSON
 * from preferences and sorts each list descending. It puts 3:4, 9:16 and 1:1 first, picks and
 * saves a default selection where none is stored, and keeps only the sizes matching the chosen
 * ratio. Taps on the two rows open selection dialogs, which report back through onSelect with a
 * position and item; a ratio change can clear the resolution and rebuild its list. Turning the
 * volume switch on loads and shows an interstitial ad behind a progress dialog, and every toggle
 * is saved.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.Size;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.Pro.CustomProgress;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.StampCamera_AspectRatioDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.StampCamera_ResolutionsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StampCamera_CameraSettingsFragment extends Fragment implements View.OnClickListener,


    ItemSelectListener, CompoundButton.OnCheckedChangeListener {
public CheckBox cbHideStamps;
public LinearLayout llAspectRatio, llResolution;
public SwitchCompat switchEnableCaptureWithVolumeDown;
public StampCamera_StampSettingsActivity stampSettingsActivity;
public TextView tvAspectRatio, tvResolutions;
private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
/**
 * Shared progress dialog that the ad callbacks below show and hide.
 */
public CustomProgress customProgress = CustomProgress.getInstance();
/**
 * Ordered list handed to the aspect ratio dialog; onSelect indexes into it by the dialog's
 * position, so both must use this same order.
 */
public List<AspectRatio> aspectRatioList;
/**
 * Sizes offered by the resolution dialog, rebuilt by filterResolution; onSelect indexes into it by
 * position as well.
 */
public List<Size> resolutionList;
public AspectRatio selectedAspectRatio;
public Size selectedResolution;
/**
 * Every stored size, sorted descending, or null when no size JSON is stored.
 */
public List<Size> sizeList;


/**
 * Rebuilds resolutionList from sizeList, keeping only sizes that match the selected aspect ratio.
 * The order of sizeList is kept, so the first entry is the first of the descending sort. With no
 * selected ratio or no stored sizes the list stays empty and nothing is shown.
 */
private void filterResolution() {
    // A fresh list on each call, so sizes that matched an earlier ratio are dropped.
    resolutionList = new ArrayList<>();
    if (sizeList == null) {
        return;
    }
    for (Size size : sizeList) {
        if (selectedAspectRatio == null || !selectedAspectRatio.matches(size)) continue;
        resolutionList.add(size);
    }
    if (!resolutionList.isEmpty()) {
        // A default is chosen only when nothing is selected; onSelect first clears a resolution
        // that does not match the new ratio, so the first match becomes the new choice.
        if (selectedResolution == null) {
            selectedResolution = resolutionList.get(0);
            StampCamera_PrefsUtils.saveObjectToSharedPreference(getActivity(), "selected_resolutions", this.selectedResolution);
        }
        tvResolutions.setText(selectedResolution.toString());
    }
}

public void onCheckedChanged(CompoundButton button, boolean isChecked) {
}

public void onClick(View view) {
    // The host activity is looked up again on each click before it is used for the dialogs.
    if (this.getActivity() instanceof StampCamera_StampSettingsActivity) {
        stampSettingsActivity = (StampCamera_StampSettingsActivity)this.getActivity();
    }
    // Clicks on any other view id do nothing.
    switch(view.getId()) {
        case R.id.llAspectRatio:
            if (!stampSettingsActivity.isFinishing()) {
                (new StampCamera_AspectRatioDialog(stampSettingsActivity, aspectRatioList, selectedAspectRatio, this)).show();
            }
            break;
        case R.id.llResolution:
            if (!stampSettingsActivity.isFinishing()) {
                (new StampCamera_ResolutionsDialog(stampSettingsActivity, resolutionList, selectedResolution, this)).show();
            }
    }

}

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.stampcamera_fragment_camera_settings, container, false);
    if (this.getActivity() instanceof StampCamera_StampSettingsActivity) {
        stampSettingsActivity = (StampCamera_StampSettingsActivity)this.getActivity();
    }

    // The SDK is set up here so that the ad load in the switch listener can run later.
    IronSource.init(this.getActivity(), APP_KEY);
    IronSource.setMetaData("AdMob_MaxContentRating","MAX_AD_CONTENT_RATING_G");

    this.tvAspectRatio = view.findViewById(R.id.tvAspectRatio);
    this.tvResolutions = view.findViewById(R.id.tvResolutions);
    this.llAspectRatio = view.findViewById(R.id.llAspectRatio);
    this.llAspectRatio.setOnClickListener(this);
    this.llResolution = view.findViewById(R.id.llResolution);
    this.llResolution.setOnClickListener(this);
    this.switchEnableCaptureWithVolumeDown = view.findViewById(R.id.switchEnableCaptureWithVolumeDown);
    // This listener is attached before the saved value is applied below, so restoring a value that
    // differs from the inflated state runs it.
    this.switchEnableCaptureWithVolumeDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                // Show an interstitial ad once it has loaded
                customProgress.showProgress(getActivity(), "Ads Loading", false);
                // Each switch-on replaces the interstitial listener with a new one and starts a
                // new load.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        // The ad is shown as soon as the load finishes, while the progress dialog
                        // is still up.
                        IronSource.showInterstitial("DefaultInterstitial");
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        // Hiding the progress on load failure, close and show failure keeps the
                        // dialog from staying on screen when no ad appears.
                        customProgress.hideProgress();
                    }

                    @Override
                    public void onInterstitialAdOpened() {

                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        customProgress.hideProgress();
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        customProgress.hideProgress();
                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }
                });
                            IronSource.loadInterstitial();
                        }
                        // The flag is saved for both on and off; only turning it on triggers an
                        // ad.
                        StampCamera_PrefsUtils.putBoolean(StampCamera_CameraSettingsFragment.this.getActivity(), "capture_with_volume_down", isChecked);
                    }
                    
        });
        // When no value has been saved yet, capture with volume down defaults to on.
        this.switchEnableCaptureWithVolumeDown.setChecked(StampCamera_PrefsUtils.getBoolean(this.getActivity(), "capture_with_volume_down", true));
        // An empty string is the fallback, and Gson returns null for it, which leads to the else
        // branch below.
        String aspectRatiosJson = StampCamera_PrefsUtils.getString(this.getActivity(), "support_asect_ratio", "");
        Type aspectRatioListType = (new TypeToken<List<AspectRatio>>() {
        }).getType();
        this.selectedAspectRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(this.getActivity(), "selected_asect_ratio", AspectRatio.class);
        this.selectedResolution = StampCamera_PrefsUtils.getSavedObjectFromPreference(this.getActivity(), "selected_resolutions", Size.class);
        List supportedRatios = new Gson().fromJson(aspectRatiosJson, aspectRatioListType);
        this.aspectRatioList = new ArrayList(3);
        if (supportedRatios != null && !supportedRatios.isEmpty()) {
            // Sorting and then reversing gives descending natural order.
            Collections.sort(supportedRatios);
            Collections.reverse(supportedRatios);
            // Common ratios go first, the rest follow in descending order
            if (supportedRatios.contains(AspectRatio.of(3, 4))) {
                this.aspectRatioList.add(AspectRatio.of(3, 4));
            }

            if (supportedRatios.contains(AspectRatio.of(9, 16))) {
                this.aspectRatioList.add(AspectRatio.of(9, 16));
            }

            if (supportedRatios.contains(AspectRatio.of(1, 1))) {
                this.aspectRatioList.add(AspectRatio.of(1, 1));
            }

            // The rest are appended in descending order, skipping the three already placed so no
            // ratio appears twice; for supported 3:4, 1:1 and 2:3 the list becomes 3:4, 1:1, 2:3.
            Iterator iterator = supportedRatios.iterator();

            while(iterator.hasNext()) {
                AspectRatio ratio = (AspectRatio)iterator.next();
                if (!ratio.equals(AspectRatio.of(3, 4)) && !ratio.equals(AspectRatio.of(9, 16)) && !ratio.equals(AspectRatio.of(1, 1))) {
                    this.aspectRatioList.add(ratio);
                }
            }

            // With no saved ratio the first entry is chosen, which is 3:4 whenever it is
            // supported, and it is saved at once.
            if (this.selectedAspectRatio == null) {
                this.selectedAspectRatio = this.aspectRatioList.get(0);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(this.getActivity(), "selected_asect_ratio", this.selectedAspectRatio);
            }

            this.tvAspectRatio.setText(this.selectedAspectRatio.toString());
        } else {
            // The ratio text keeps its inflated value, and with no ratio selected filterResolution
            // shows no sizes.
            Crashlytics.log("Aspect ratio list is null or empty @StampCamera_CameraSettingsFragment");
        }

        String resolutionsJson = StampCamera_PrefsUtils.getString(this.getActivity(), "support_resolutions", "");
        List supportedSizes = (new Gson()).fromJson(resolutionsJson, (new TypeToken<List<Size>>() {
        }).getType());
        // sizeList may be null here; filterResolution handles that.
        this.sizeList = supportedSizes;
        if (supportedSizes != null) {
            // Descending, so the first matching size is the largest.
            Collections.sort(this.sizeList);
            Collections.reverse(this.sizeList);
            this.filterResolution();
        } else {
            // sizeList stays null here; filterResolution leaves resolutionList empty.
            Crashlytics.log("Size list is null @StampCamera_CameraSettingsFragment");
            this.filterResolution();
        }

        this.cbHideStamps = view.findViewById(R.id.cbHideStamps);
        // Hiding stamps while capturing defaults to off.
        this.cbHideStamps.setChecked(StampCamera_PrefsUtils.getBoolean(this.getActivity(), "hide_stamp_while_capture", false));
        this.cbHideStamps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                StampCamera_PrefsUtils.putBoolean(StampCamera_CameraSettingsFragment.this.getActivity(), "hide_stamp_while_capture", isChecked);
            }
        });
        return view;
    }

    /**
     * Called by the two dialogs with the index of the tapped entry in the list they were given and
     * the entry itself.
     */
    public void onSelect(int position, Object item) {
        if (item instanceof AspectRatio) {
            // Picking the ratio that is already selected changes nothing.
            if (!this.selectedAspectRatio.equals(item)) {
                this.tvAspectRatio.setText(item.toString());
                // The stored value is read from aspectRatioList by position, so it must be the
                // same list the dialog showed.
                this.selectedAspectRatio = this.aspectRatioList.get(position);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(this.stampSettingsActivity, "selected_asect_ratio", this.selectedAspectRatio);
                // For example, switching from 3:4 to 1:1 while a 3:4 size is selected clears that
                // size, and filterResolution then picks and saves the largest 1:1 size.
                if (this.selectedResolution != null && !this.selectedAspectRatio.matches(this.selectedResolution)) {
                    this.selectedResolution = null;
                }

                this.filterResolution();
                // The stamp position is reset after every actual ratio change.
                StampCamera_CommonUtilities.resetStampPosition(this.stampSettingsActivity);
            }
        } else if (item instanceof Size && !this.selectedResolution.equals(item)) {
            this.tvResolutions.setText(item.toString());
            // The value comes from resolutionList by position, which must match the list given to
            // the dialog.
            this.selectedResolution = this.resolutionList.get(position);
            StampCamera_PrefsUtils.saveObjectToSharedPreference(this.stampSettingsActivity, "selected_resolutions", this.selectedResolution);
            StampCamera_CommonUtilities.resetStampPosition(this.stampSettingsActivity);
        }
    }
}
