/*
 * Hosts four fragment pages in a ViewPager and keeps, in pages, the instances the pager actually
 * uses, so activity callbacks can reach them. A colour pick is saved under the prefs key of the
 * stamp page that is showing and then handed to that page. A location permission grant, or an OK
 * from the location settings screen, is forwarded to the location page at index 2. The page order
 * is fixed by PAGE_TITLES and the getItem switch, and the index-based casts in every callback
 * depend on that order.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_CameraSettingsFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_LocationStampFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_SignatureStampFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_TimeStampSettingsFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

/**
 * Settings screen: the date/time, signature, location and camera pages. The colour picker that a
 * stamp page opens reports here, and the colour is saved for the stamp whose page is showing.
 */
public class StampCamera_StampSettingsActivity extends StampCamera_BaseActivity implements ColorPickerDialogListener {

    /**
     * The length of this array sets the page count, the size of pages and the offscreen limit. Its
     * order must match getItem's switch.
     */
    private static final int[] PAGE_TITLES = {R.string.date_time, R.string.signature_tab, R.string.location_tab, R.string.camera_tab};

    /**
     * Set once the user came back from the location settings without turning location on.
     */
    public boolean isGPSSettingsChecked = false;
    /**
     * Read in onColorSelected to decide which stamp a picked colour belongs to.
     */
    public ViewPager viewPager;
    /**
     * Filled by instantiateItem; an entry stays null until the pager has created or restored that
     * page, which is why the permission and settings callbacks check for null.
     */
    public final Fragment[] pages = new Fragment[PAGE_TITLES.length];

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewPager);
        // A limit of length minus one (3 here) keeps all four pages alive, so entries in pages are
        // not torn down when the user swipes away.
        viewPager.setOffscreenPageLimit(PAGE_TITLES.length - 1);
        // With this behaviour only the visible page is resumed; the others stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The FragmentManager calls getItem only when it has no fragment for the position.
                // After a restore the old instance is reused, so a page must be read from pages,
                // not from a fresh getItem call.
                switch (position) {
                    case 0:
                        return new StampCamera_TimeStampSettingsFragment();
                    case 1:
                        return new StampCamera_SignatureStampFragment();
                    case 2:
                        return new StampCamera_LocationStampFragment();
                    // Position 3, or any other position, gets the camera page.
                    default:
                        return new StampCamera_CameraSettingsFragment();
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Keeps the page the pager really shows, also when it was restored.
                pages[position] = (Fragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles come from the same array that sets the count, so a tab label can
                // never go out of range.
                return getString(PAGE_TITLES[position]);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back, so it returns to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The visible page decides which colour key is written. The camera page, position 3, has
        // no stamp colour, so a pick made there is ignored.
        switch (viewPager.getCurrentItem()) {
            case 0:
                // The colour is saved here, then the same value is handed to the page.
                StampCamera_PrefsUtils.putInt(this, StampCamera_Global.TAG_TIME_STAMP_COLOR, color);
                ((StampCamera_TimeStampSettingsFragment) pages[0]).onColorSelected(dialogId, color);
                break;
            case 1:
                StampCamera_PrefsUtils.putInt(this, StampCamera_Global.TAG_SIGNATURE_STAMP_COLOR, color);
                ((StampCamera_SignatureStampFragment) pages[1]).onColorSelected(dialogId, color);
                break;
            case 2:
                StampCamera_PrefsUtils.putInt(this, StampCamera_Global.TAG_LOCATION_STAMP_COLOR, color);
                ((StampCamera_LocationStampFragment) pages[2]).onColorSelected(dialogId, color);
                break;
        }
    }

    /**
     * Nothing needs undoing when the picker closes without a choice.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted. Only the first result, for fine
        // location, is checked.
        if (requestCode == StampCamera_Global.LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && pages[2] != null) {
            ((StampCamera_LocationStampFragment) pages[2]).onLocationPermissionGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the location settings screen that the location provider opens.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (pages[2] != null) {
                    ((StampCamera_LocationStampFragment) pages[2]).onLocationPermissionGranted();
                }
            } else {
                // Any result other than RESULT_OK shows this toast.
                Toast.makeText(this, R.string.please_enable_gps_to_update_locatioon, Toast.LENGTH_LONG).show();
                // The flag is only ever set in this class, never cleared.
                isGPSSettingsChecked = true;
            }
        }
        // The base call runs for every request code, so other results still reach the base class
        // and its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
