/*
 * Settings screen for the signature stamp. It reads each setting from StampCamera_PrefsUtils when
 * the view is created, shows it, and writes changes back as the user edits them. onCreateView
 * loads the signature text and calls initViews to bind views and listeners. onClick sends logo
 * taps to selectImage, whose result arrives in onActivityResult, and all other taps to
 * clickedView, whose dialogs report back through listeners that save the value and refresh a
 * label. Turning the stamp on and opening the position screen both run an IronSource interstitial
 * first; stampSettingsActivity is the shared host that the dialogs and listeners use.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DialogFactory;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FontFormatSelectionDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FontSizeSelectionDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.RateThisApp;

public class StampCamera_SignatureStampFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Fallback text for the "SignatureStampText" preference, used when loading the label,
     * prefilling the edit dialog and previewing fonts.
     */
    public static final String DEFAULT_SIGNATURE = "Signature";
    public StampCamera_StampSettingsActivity stampSettingsActivity;
    public ImageView imgSelectedColor;
    public ImageView imgGetMoreFont;
    public TextView txtDateFormatLabel;
    /**
     * Current stamp colour, seeded from preferences in initViews and replaced by onColorSelected;
     * the colour picker opens at this value.
     */
    public int signatureStampColor;
    public LinearLayout llFontSize;
    public LinearLayout llStampColor;
    public TextView txtFontSize;
    public SwitchCompat switchStamp;
    public int count = 0;
    public TextView txtFontFormat;
    public TextView txtDateFormat;
    public CustomProgress customProgress;
    public ImageView ivLogo;
    public CheckBox cbAddLogo;
    public LinearLayout llLogo;
    public String signature;
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    public StampCamera_SignatureStampFragment() {
        // Fetched once here, so every progress show and hide in this fragment uses the same
        // CustomProgress instance.
        customProgress = CustomProgress.getInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code PICK_IMAGE matches selectImage. A cancelled pick or a result with no data
        // URI changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == StampCamera_Global.PICK_IMAGE && data != null && data.getData() != null) {
            // Decodes the picked URI to a bitmap and shows it in ivLogo; the listener only
            // observes the load.
            Glide.with(getActivity()).asBitmap().load(data.getData()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure as usual; nothing is stored,
                    // so the preference keeps any earlier logo.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Storing the bitmap before checking the box matters: the checkbox listener
                    // sees a non-null logo and so does not open the picker again.
                    StampCamera_PrefsUtils.putBitmap(getActivity(), "tag_logo", resource);
                    cbAddLogo.setChecked(true);
                    // False still lets Glide put the bitmap into ivLogo.
                    return false;
                }

            }).into(ivLogo);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves the new state straight away, with no interstitial, unlike the switch's own
        // listener in initViews.
        RateThisApp.onCreate(getActivity());
        StampCamera_PrefsUtils.putBoolean(getActivity(), "SignatureStampEnabled", isChecked);
    }

    /**
     * Opens the editor that matches the tapped row; each editor saves its own value when the user
     * confirms.
     */
    private void clickedView(View view) {
        // Refreshed on every click so the dialogs below get the current host; if the host is some
        // other activity, the value from onCreateView stays.
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        RateThisApp.onCreate(getActivity());
        switch (view.getId()) {

            case R.id.llDateFormat:
                // Edits the signature text. The row id says date format, but here it holds the
                // signature.
                View signatureInputView = LayoutInflater.from(stampSettingsActivity).inflate(R.layout.stampcamera_signature_input_view, null);
                final EditText editText = signatureInputView.findViewById(R.id.edtSignature);
                editText.setText(StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureStampText", DEFAULT_SIGNATURE));
                editText.setSelection(editText.getText().length());
                DialogFactory.showCustomAlertDialog(stampSettingsActivity, signatureInputView, R.string.enter_signature, -1, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String signatureText = editText.getText().toString();
                        // An empty entry shows an error on the field and returns before dismiss or
                        // save, so the stored text is kept.
                        if (TextUtils.isEmpty(signatureText)) {
                            editText.setError(getString(R.string.please_enter_sgnature));
                            return;
                        }
                        dialog.dismiss();
                        StampCamera_PrefsUtils.putString(stampSettingsActivity, "SignatureStampText", signatureText);
                        txtDateFormat.setText(signatureText);
                        // The font label previews the chosen typeface using the signature as
                        // sample text, so it is updated together with the signature label.
                        txtFontFormat.setText(signatureText);
                    }
                });
                break;
            case R.id.llFontFormat:
                // The dialog gets the current signature as preview text and the saved font file,
                // "OpenSans-Regular.ttf" if none is stored; fontFormatSelectListener receives the
                // choice.
                new FontFormatSelectionDialog(stampSettingsActivity, StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureStampText", DEFAULT_SIGNATURE),
                        StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureFontFormat",
                                "OpenSans-Regular.ttf"), fontFormatSelectListener).show();
                break;
            case R.id.llFontSize:
                // Opens at the saved size, or DEFAULT_FONT_SIZE; the result comes back through
                // fontSizeSelectListener.
                new FontSizeSelectionDialog(stampSettingsActivity, fontSizeSelectListener, StampCamera_PrefsUtils.getInt(
                        stampSettingsActivity, "SignatureFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)).show();
                break;
            case R.id.llStampColor:
                // Skips the picker while the host is finishing, since adding a fragment to a
                // closing activity is pointless.
                if (stampSettingsActivity.isFinishing()) {
                    return;
                }
                // Custom picker with alpha but no presets, opened at the current colour.
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).
                        setColor(this.signatureStampColor).
                        setShowAlphaSlider(true).create();
                FragmentTransaction beginTransaction = stampSettingsActivity.getFragmentManager().beginTransaction();
                beginTransaction.add(colorPickerDialog, null);
                // commitAllowingStateLoss lets the picker be added even after the host has saved
                // its state, where commit would throw.
                beginTransaction.commitAllowingStateLoss();
                break;
            case R.id.imgGetMoreFont:
                startActivity(new Intent(getActivity(), StampCamera_AddFontFormat.class));
                break;
            case R.id.llStampPosition:
                // The position screen opens only after the interstitial flow ends: closed, failed
                // to load or failed to show.
                customProgress.showProgress(getActivity(), "Ads Loading", false);
                // Replaces any interstitial listener set earlier, such as the switch's, so these
                // callbacks decide what happens after this load.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        // Progress stays up while the ad shows; onInterstitialAdClosed hides it
                        // and moves on.
                        IronSource.showInterstitial("DefaultInterstitial");
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        customProgress.hideProgress();
                        // A failed load still opens the position screen, so the user is never
                        // stuck behind the ad.
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        // Tells the position screen which stamp to adjust.
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_SIGNATURE_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdOpened() {

                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_SIGNATURE_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        customProgress.hideProgress();
                        Intent intent = new Intent(getActivity(), StampCamera_StampPositionActivity.class);
                        intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_SIGNATURE_STAMP);
                        startActivity(intent);
                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }
                });
                // The load runs after the listener is set, so the ready or failure callback always
                // reaches this listener.
                IronSource.loadInterstitial();
                break;
        }
    }

    private void initViews(View view) {

        switchStamp = view.findViewById(R.id.switchStamp);
        // The saved state is applied before the listener below is attached, so restoring an
        // enabled stamp plays no ad and does not write it back.
        switchStamp.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "SignatureStampEnabled", false));
        txtDateFormatLabel = view.findViewById(R.id.txtDateFormatLabel);
        switchStamp.setText(R.string.signature_stamp);
        switchStamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cmp_btn, boolean b) {
                // An ad is shown only when turning the stamp on; turning it off only saves the
                // flag.
                if (b) {
                    customProgress.showProgress(getActivity(), "Ads Loading", false);
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            IronSource.showInterstitial("DefaultInterstitial");
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                            // Each outcome just hides the progress; nothing else depends on
                            // whether the ad showed.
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
                // The flag is saved right away whatever the ad does, so enabling always takes
                // effect.
                StampCamera_PrefsUtils.putBoolean(getActivity(), "SignatureStampEnabled", b);
            }
        });
        txtDateFormatLabel.setText(R.string.signature);
        llStampColor = view.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);
        imgSelectedColor = view.findViewById(R.id.imgSelectedColor);
        // Stored colour, or the default yellow when none has been saved.
        this.signatureStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "SignatureStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(this.signatureStampColor);
        txtDateFormat = view.findViewById(R.id.txtDateFormat);
        // signature was loaded in onCreateView before initViews, so this label shows the stored or
        // default text.
        txtDateFormat.setText(signature);
        view.findViewById(R.id.llDateFormat).setOnClickListener(this);
        llFontSize = view.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);
        txtFontSize = view.findViewById(R.id.txtFontSize);
        txtFontSize.setText(String.valueOf(StampCamera_PrefsUtils.getInt(getActivity(), "SignatureFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)));
        view.findViewById(R.id.llFontFormat).setOnClickListener(this);
        txtFontFormat = view.findViewById(R.id.txtFontFormat);
        String signatureStampFontFace = StampCamera_PrefsUtils.getString(getActivity(), "SignatureFontFormat", "OpenSans-Regular.ttf");
        // The label uses the saved font file, so it previews that font.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), signatureStampFontFace, txtFontFormat);
        txtFontFormat.setText(signature);
        imgGetMoreFont = view.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);
        view.findViewById(R.id.llStampPosition).setOnClickListener(this);
        llLogo = view.findViewById(R.id.llLogo);
        llLogo.setOnClickListener(this);
        ivLogo = view.findViewById(R.id.ivLogo);

        // The stored logo is shown only if one exists; otherwise ivLogo keeps its layout image.
        if (StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo") != null) {
            ivLogo.setImageBitmap(StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo"));
        }
        cbAddLogo = view.findViewById(R.id.cbAddLogo);
        cbAddLogo.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "tag_add_logo", false));
        cbAddLogo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saved before the logo check, so a checked box stays recorded even when the
                // picker opens.
                StampCamera_PrefsUtils.putBoolean(getActivity(), "tag_add_logo", b);
                // Checking the box with no stored logo opens the picker; onActivityResult then
                // stores the logo and checks the box again, which finds a logo and opens nothing.
                if (StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo") == null && b) {
                    selectImage();
                }
            }
        });
    }

    /**
     * Gets the font file name as the item object, saves it and applies it to the preview label; it
     * uses stampSettingsActivity, set by clickedView before the dialog opens.
     */
    public ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        @Override
        public void onSelect(int position, Object object) {
            String fontFace = (String) object;
            StampCamera_PrefsUtils.putString(stampSettingsActivity, "SignatureFontFormat", fontFace);
            StampCamera_CommonUtilities.setTypeFace(stampSettingsActivity, fontFace, txtFontFormat);
        }
    };

    /**
     * Saves the chosen size and shows it as plain digits; the position argument is not used.
     */
    public FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener() {
        @Override
        public void onSelect(int position, int size) {
            StampCamera_PrefsUtils.putInt(stampSettingsActivity, "SignatureFontSize", size);
            txtFontSize.setText(String.valueOf(size));

        }
    };

    @Override
    public void onClick(View view) {
        // Logo taps go straight to the picker and skip clickedView, so they do not call
        // RateThisApp.
        if (view.getId() == R.id.llLogo) {
            selectImage();
        } else {
            clickedView(view);
        }
    }

    /**
     * Keeps the colour for the next picker and updates the swatch. If initViews has not run, the
     * view is looked up now; with no view the swatch is left.
     */
    public void onColorSelected(int id, @ColorInt int color) {
        this.signatureStampColor = color;
        if (imgSelectedColor == null) {
            if (getView() == null) {
                return;
            }
            imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
        }
        if (imgSelectedColor != null) {
            imgSelectedColor.setBackgroundColor(color);
        }

    }

    public void selectImage() {
        // Asks for any image content through a chooser. Request code PICK_IMAGE is matched in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, "Select Image");
        // The empty extra list adds no entries beyond the apps that handle the content intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);
        startActivityForResult(chooserIntent, StampCamera_Global.PICK_IMAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment system adds the returned view to the container.
        View view = inflater.inflate(R.layout.stampcamera_fragment_signature_settings, container, false);
        // The ad SDK is set up each time the view is created, before either ad flow can start.
        IronSource.init(getActivity(), APP_KEY);
        // Caps ad content served through the AdMob network at the G rating.
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        // Read before initViews, which puts this value into both labels.
        signature = StampCamera_PrefsUtils.getString(getActivity(), "SignatureStampText", DEFAULT_SIGNATURE);
        // Binds all views and listeners; onColorSelected finds the swatch itself if called before
        // this runs.
        initViews(view);
        return view;
    }
}
