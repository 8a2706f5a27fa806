package com.lornevik.autotime.timestampcamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;

import com.android.providers.media.MediaProvider;
import com.google.android.gms.fonts.FontsProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host's part under Robolectric, as a device would have it: the permissions granted, the media
 * store and the Google Fonts provider from stubs/, a GPS fix, a geocoder address and the ad ids
 * document on the Firestore stand-in.
 */
public class StampCameraHost {

    private static final double LATITUDE = 59.9139;
    private static final double LONGITUDE = 10.7522;

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildContentProvider(MediaProvider.class).create("media");

        // Play services: its fonts provider, signed with the first certificate the app's FontRequest names.
        ProviderInfo fonts = new ProviderInfo();
        fonts.authority = "com.google.android.gms.fonts";
        fonts.packageName = "com.google.android.gms";
        fonts.name = FontsProvider.class.getName();
        Resources res = app.getResources();
        TypedArray certs = res.obtainTypedArray(R.array.com_google_android_gms_fonts_certs);
        String cert = res.getStringArray(certs.getResourceId(0, 0))[0];
        certs.recycle();
        PackageInfo gms = new PackageInfo();
        gms.packageName = fonts.packageName;
        gms.providers = new ProviderInfo[]{fonts};
        gms.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        shadowOf(app.getPackageManager()).installPackage(gms);
        Robolectric.buildContentProvider(FontsProvider.class).create(fonts);

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Map<String, Object> ads = new HashMap<>();
        ads.put("Banner", "banner-unit");
        ads.put("App Open", "app-open-unit");
        ads.put("Interstitial", "interstitial-unit");
        ads.put("Native", "native-unit");
        FirebaseFirestore.getInstance().collection("Ad").document("MY Data").set(ads);
    }

    /**
     * The device's geocoder: every place is found at the fix's address. Robolectric's own
     * ShadowGeocoder keeps its answers per Geocoder object, which the host cannot reach, so this
     * one replaces it (robolectric.properties: shadows=...StampCameraHost$DeviceGeocoder).
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        /** The thread of the last lookup by name. */
        public static volatile Thread lookupThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setSubLocality("Sentrum");
            address.setLocality("Oslo");
            address.setAdminArea("Oslo");
            address.setCountryName("Norway");
            address.setLatitude(LATITUDE);
            address.setLongitude(LONGITUDE);
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            lookupThread = Thread.currentThread();
            return getFromLocation(LATITUDE, LONGITUDE, maxResults);
        }
    }
}
