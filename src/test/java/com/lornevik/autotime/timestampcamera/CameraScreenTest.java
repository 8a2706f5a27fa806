/*
 * Robolectric tests drive the splash and StampCamera_MainActivity through their lifecycles while
 * the main looper is run by hand. Results are read back from shared preferences, views, the saved
 * JPEG and the gallery view model. Each test starts with StampCameraHost.setUp() and ends by
 * idling the main looper. Camera screens are built through openCamera, and background work is
 * awaited with waitFor, which alternates looper idling with real sleeps. Native graphics mode
 * makes Bitmap compress, decode and getPixel work on real pixels.
 */
package com.lornevik.autotime.timestampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_MainActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_SplashActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Image;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.Exif;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CameraUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.viewmodels.GalleryImageViewModel;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The launch and the camera screen: splash, stamps on the preview, capture, flash, flip,
 * full screen; the time stamp's timer, the custom location's lookup and right-edge clamp, the EXIF
 * orientation of a capture and the legacy camera's preview size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

    /**
     * This is the tint the full screen icon carries while full screen is on; white means off.
     */
    private static final int YELLOW = Color.parseColor("#FADC4F");

    /**
     * Preferences are written and read through this one application context, the same one the
     * screens use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StampCameraHost.setUp();
    }

    /**
     * Lets the ad stand-in answer, so the shared progress dialog is closed before the next test.
     */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchStoresAdIdsAndOpensCameraAfterTwoSeconds() {
        StampCamera_SplashActivity splash = Robolectric.buildActivity(StampCamera_SplashActivity.class).setup().get();
        // The checks at 1.5 s and again after one more second bracket the two-second delay. The ad
        // ids are already stored, but no activity has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("banner-unit", StampCamera_PrefsUtils.getString(app, "Banner", null));
        assertEquals("app-open-unit", StampCamera_PrefsUtils.getString(app, "App Open", null));
        assertEquals("interstitial-unit", StampCamera_PrefsUtils.getString(app, "Interstitial", null));
        assertEquals("native-unit", StampCamera_PrefsUtils.getString(app, "Native", null));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StampCamera_MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started the camera screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cameraScreenShowsTickingTimeStampAndSignatureAtSavedPlace() throws Exception {
        String format = "yyyy-MM-dd HH:mm:ss";
        // The same pattern is used below to parse the shown text back into a time.
        StampCamera_PrefsUtils.putString(app, StampCamera_Global.TAG_TIME_FORMAT, format);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_TIME_STAMP_COLOR, Color.GREEN);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_TIME_FONT_SIZE, 20);
        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_SIGNATURE_STAMP_ENABLED, true);
        StampCamera_PrefsUtils.putString(app, StampCamera_Global.TAG_SIGNATURE_STAMP_TEXT, "Ola");
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_SIGNATURE_STAMP_X_POSITION, 40);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_SIGNATURE_STAMP_Y_POSITION, 200);
        StampCamera_MainActivity a = openCamera();

        // The preview ends at the bottom bar, and the time stamp's default bottom is 25 px above it.
        View bar = (View) a.findViewById(R.id.imgCapture).getParent();
        // The preview ends where the bottom bar with the capture button begins.
        assertEquals(bar.getTop(), a.cameraView.getBottom());
        // getY() plus the stamp's height is its bottom edge. With no saved position, that edge
        // sits 25 px above the bar.
        assertEquals(bar.getTop() - 25, a.txtDateStamp.getY() + a.timeStampHeight, 0);
        String shown = a.txtDateStamp.getText().toString();
        long at = new SimpleDateFormat(format).parse(shown).getTime();
        // The shown time must be within 5 s of now, which proves the stamp shows the current time
        // in the saved format.
        assertTrue(shown, Math.abs(System.currentTimeMillis() - at) < 5000);
        assertEquals(View.VISIBLE, a.txtDateStamp.getVisibility());
        assertEquals(Color.GREEN, a.txtDateStamp.getCurrentTextColor());
        // applyDimension turns 20 sp into pixels for this display, which is the size the stamp's
        // text should have.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()),
                a.txtDateStamp.getTextSize(), 0.01f);
        // A change of the text proves the timer ticks; with seconds in the format, this takes
        // about a second.
        waitFor(() -> !shown.equals(a.txtDateStamp.getText().toString()));

        assertEquals(View.VISIBLE, a.txtSignatureStamp.getVisibility());
        assertEquals("Ola", a.txtSignatureStamp.getText().toString());
        assertEquals(40, a.txtSignatureStamp.getX(), 0);
        // Saved Y positions are bottom edges measured from the preview's top. Here the top is 200
        // minus the height, shifted by the preview's own Y; X is used as saved.
        assertEquals(200 - a.signatureStampHeight + a.cameraView.getY(), a.txtSignatureStamp.getY(), 0);
    }

    @Test
    public void captureWritesStampedJpegListedInGalleryAndThumbnail() {
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_TIME_STAMP_COLOR, Color.RED);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_TIME_FONT_SIZE, 16);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_TIME_STAMP_X_POSITION, 20);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_TIME_STAMP_Y_POSITION, 120);
        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_LOCATION_STAMP_ENABLED, true);
        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_CURRENT_LOCATION_SELECTED, false);
        StampCamera_PrefsUtils.putString(app, StampCamera_Global.TAG_CUSTOM_LOCATION, "Oslo harbour");
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOCATION_STAMP_COLOR, Color.BLUE);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOCATION_FONT_SIZE, 16);
        // With orientation 1, the location stamp is expected taller than wide below.
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOCATION_STAMP_ORIENTATION, 1);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOCATION_STAMP_X_POSITION, 150);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOCATION_STAMP_Y_POSITION, 260);
        // A plain green 48 by 30 logo is easy to find by colour in the picture.
        Bitmap logo = Bitmap.createBitmap(48, 30, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GREEN);
        // The logo is stored as Base64 PNG text, as the screen reads it.
        StampCamera_PrefsUtils.putBitmap(app, StampCamera_Global.TAG_LOGO, logo);
        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_ADD_LOGO, true);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOGO_X_POSITION, 200);
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOGO_Y_POSITION, 40);
        StampCamera_MainActivity a = openCamera();
        // The current thumbnail is kept so the end of the test can see it replaced.
        Drawable before = a.imgCapturedImage.getDrawable();
        // The logo keeps its own size; the vertical stamp is its text turned, taller than wide.
        assertEquals(48, a.ivLogo.getWidth());
        assertEquals(30, a.ivLogo.getHeight());
        assertTrue(a.locationStampHeight > 2 * a.locationStampWidth);

        a.findViewById(R.id.imgCapture).performClick();
        List<Image> images = awaitPicture(a);
        assertEquals(1, images.size());
        File file = new File(images.get(0).path);
        assertEquals(StampCamera_Global.DIRECTORY, file.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
        // sx and sy scale preview pixels to picture pixels, since the saved positions are in
        // preview coordinates. For example, a 1200 px wide picture over a 600 px preview gives sx
        // = 2.
        float sx = picture.getWidth() / (float) StampCamera_PrefsUtils.getInt(app, StampCamera_Global.TAG_PREVIEW_WIDTH, 0);
        float sy = picture.getHeight() / (float) StampCamera_PrefsUtils.getInt(app, StampCamera_Global.TAG_PREVIEW_HEIGHT, 0);
        // The time stamp's box runs from its saved X across its width, and from its saved Y, a
        // bottom edge, up by its height.
        assertStampOnly(picture, Color.RED, 20 * sx, (20 + a.timeStampWidth) * sx, (120 - a.timeStampHeight) * sy, 120 * sy);
        // For the vertical location stamp, the saved X and Y are its right and bottom edges, so
        // the box extends left and up from them.
        assertStampOnly(picture, Color.BLUE, (150 - a.locationStampWidth) * sx, 150 * sx, (260 - a.locationStampHeight) * sy, 260 * sy);
        // The logo at its place, as large as on the preview and of the same shape.
        assertStampOnly(picture, Color.GREEN, 200 * sx, 248 * sx, 40 * sy, 40 * sy + 30 * sx);
        // Counting green rows checks the logo's height independently of the box: about 30 times
        // sx, within 3 rows.
        assertEquals(30 * sx, rowsOf(picture, Color.GREEN), 3);
        // The thumbnail must change to a new drawable after the save.
        waitFor(() -> a.imgCapturedImage.getDrawable() != null && a.imgCapturedImage.getDrawable() != before);
    }

    @Test
    public void captureBeforeTheStorageGrantIsSavedOnceGranted() {
        // With storage denied, the capture must not reach the gallery yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StampCamera_MainActivity a = openCamera();
        a.findViewById(R.id.imgCapture).performClick();
        assertEquals(0, awaitPicture(a).size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand with request code 101 and a grant. One
        // picture then appears, so the capture taken while denied was kept and saved.
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, awaitPicture(a).size());
    }

    /**
     * Each camera open starts the time stamp's ticks on a new timer; the last one is cancelled, and
     * the screen's destroy cancels the one left.
     */
    @Test
    public void timeStampKeepsOneTimerThatEndsWithTheScreen() {
        // Timer threads already alive are counted first, so the checks compare against this
        // baseline.
        int before = timers();
        ActivityController<StampCamera_MainActivity> screen = Robolectric.buildActivity(StampCamera_MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pausing and resuming opens the camera again, which starts a new timer. The count settles
        // at baseline plus one only if the earlier timer was cancelled.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(screen.get().cameraView.getCameraOptions());
        waitFor(() -> timers() == before + 1);
        screen.pause().stop().destroy();
        // After destroy, no timer of this screen may remain.
        waitFor(() -> timers() == before);
    }

    private static int timers() {
        int timers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number unless given a name,
            // so this counts live unnamed timers.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers++;
            }
        }
        return timers;
    }

    @Test
    public void legacyCameraPrefers720pPreview() {
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        // initSupportedPreviewSizes clears the list, so only the two added sizes are offered.
        shadowOf(params).initSupportedPreviewSizes();
        shadowOf(params).addSupportedPreviewSize(1920, 1080);
        shadowOf(params).addSupportedPreviewSize(1280, 720);
        camera.setParameters(params);
        new StampCamera_CameraUtils(camera).setCameraParameter();
        // The 1280 by 720 size is chosen even though 1920 by 1080 is larger.
        assertEquals(1280, camera.getParameters().getPreviewSize().width);
        assertEquals(720, camera.getParameters().getPreviewSize().height);
        camera.release();
    }

    @Test
    public void volumeKeyCapturesOnlyWhenEnabled() {
        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_CAPTURE_WITH_VOLUME_DOWN, false);
        StampCamera_MainActivity a = openCamera();
        int[] taken = {0};
        a.cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                taken[0]++;
            }
        });
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // false means the key was not consumed; after idling, no picture has been taken.
        assertFalse(a.dispatchKeyEvent(down));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, taken[0]);

        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_CAPTURE_WITH_VOLUME_DOWN, true);
        assertTrue(a.dispatchKeyEvent(down));
        // With the setting on, both the press and the release are consumed.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(1, awaitPicture(a).size());
        // A press and its release together take exactly one picture.
        assertEquals(1, taken[0]);
    }

    @Test
    public void flashCyclesOffOnAutoAndIsRestored() {
        StampCamera_MainActivity a = openCamera();
        // With no saved flash, the screen starts on AUTO, so the clicks go OFF, ON, AUTO and then
        // OFF again.
        assertEquals(Flash.AUTO, a.cameraView.getFlash());
        Flash[] modes = {Flash.OFF, Flash.ON, Flash.AUTO, Flash.OFF};
        int[] icons = {R.drawable.ic_flash_off_white, R.drawable.ic_flash_on_white, R.drawable.ic_flash_auto_white,
                R.drawable.ic_flash_off_white};
        for (int i = 0; i < modes.length; i++) {
            a.imgFlash.performClick();
            assertEquals(modes[i], a.cameraView.getFlash());
            // The mode is saved as its enum ordinal, and -1 as the default would show a missing
            // save.
            assertEquals(modes[i].ordinal(), StampCamera_PrefsUtils.getInt(app, StampCamera_Global.TAG_FLASH_STATUS, -1));
            assertIcon(icons[i], a.imgFlash);
        }
        // A fresh screen restores the last saved mode, OFF, together with its icon.
        StampCamera_MainActivity next = openCamera();
        assertEquals(Flash.OFF, next.cameraView.getFlash());
        assertIcon(R.drawable.ic_flash_off_white, next.imgFlash);
    }

    @Test
    public void flipTurnsToFrontAndReappliesSavedRatio() {
        // Both values are stored as Gson JSON, as the screen reads them.
        StampCamera_PrefsUtils.saveObjectToSharedPreference(app, StampCamera_Global.TAG_SELECTED_ASPECT_RATIO, AspectRatio.of(9, 16));
        StampCamera_PrefsUtils.saveObjectToSharedPreference(app, StampCamera_Global.TAG_SELECTED_RESOLUTIONS, new Size(720, 1280));
        StampCamera_MainActivity a = openCamera();
        a.findViewById(R.id.imgFlipCamera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Facing.FRONT, a.cameraView.getFacing());

        a.findViewById(R.id.imgCapture).performClick();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the image size, which is enough to know which resolution
        // the front camera used.
        BitmapFactory.decodeFile(awaitPicture(a).get(0).path, bounds);
        // The front camera gets the largest size of the saved 9:16 ratio, not the back's saved size.
        assertEquals(900, bounds.outWidth);
        assertEquals(1600, bounds.outHeight);
    }

    @Test
    public void fullScreenSwitchesRatioResetsPositionsAndTint() {
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_TIME_STAMP_X_POSITION, 77);
        StampCamera_MainActivity a = openCamera();
        ImageView full = a.ivFullScreen;
        // Before full screen is on, the icon is tinted white.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), full.getColorFilter());

        full.performClick();
        // Turning full screen on saves 9:16 at 900 by 1600 both as the current choice and under
        // the full screen keys.
        assertEquals(AspectRatio.of(9, 16), saved(StampCamera_Global.TAG_SELECTED_ASPECT_RATIO, AspectRatio.class));
        assertEquals(new Size(900, 1600), saved(StampCamera_Global.TAG_SELECTED_RESOLUTIONS, Size.class));
        assertEquals(AspectRatio.of(9, 16), saved(StampCamera_Global.TAG_SELECTED_FULL_SCREEN_ASPECT_RATIO, AspectRatio.class));
        assertEquals(new Size(900, 1600), saved(StampCamera_Global.TAG_SELECTED_FULL_SCREEN_RESOLUTIONS, Size.class));
        // The switch clears saved stamp positions, so the stamps return to their default places.
        assertFalse(StampCamera_PrefsUtils.containsKey(app, StampCamera_Global.TAG_TIME_STAMP_X_POSITION));
        assertEquals(new PorterDuffColorFilter(YELLOW, PorterDuff.Mode.SRC_ATOP), full.getColorFilter());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second later, the screen has saved positions again for the new layout.
        assertTrue(StampCamera_PrefsUtils.containsKey(app, StampCamera_Global.TAG_TIME_STAMP_X_POSITION));
        full.performClick();
        // Turning full screen off goes back to 3:4 at 1200 by 1600, clears the positions again and
        // restores the white tint.
        assertEquals(AspectRatio.of(3, 4), saved(StampCamera_Global.TAG_SELECTED_ASPECT_RATIO, AspectRatio.class));
        assertEquals(new Size(1200, 1600), saved(StampCamera_Global.TAG_SELECTED_RESOLUTIONS, Size.class));
        assertFalse(StampCamera_PrefsUtils.containsKey(app, StampCamera_Global.TAG_TIME_STAMP_X_POSITION));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), full.getColorFilter());
    }

    @Test
    public void customLocationIsGeocodedOffTheMainThreadAndClampedToPreviewRightEdge() {
        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_LOCATION_STAMP_ENABLED, true);
        StampCamera_PrefsUtils.putBoolean(app, StampCamera_Global.TAG_CURRENT_LOCATION_SELECTED, false);
        StampCamera_PrefsUtils.putString(app, StampCamera_Global.TAG_CUSTOM_LOCATION, "Oslo harbour");
        StampCamera_PrefsUtils.putInt(app, StampCamera_Global.TAG_LOCATION_STAMP_X_POSITION, 300);
        // The field is cleared before opening, so a non-null value can only come from this
        // screen's lookup.
        StampCameraHost.DeviceGeocoder.lookupThread = null;
        StampCamera_MainActivity a = openCamera();
        waitFor(() -> StampCameraHost.DeviceGeocoder.lookupThread != null);
        // The lookup must run on a thread other than the main one.
        assertNotSame(Looper.getMainLooper().getThread(), StampCameraHost.DeviceGeocoder.lookupThread);
        // A saved X of 300 would push the stamp past the preview's right edge. It is clamped to
        // the preview width minus the stamp width, and that value is both saved and applied to the
        // view.
        int x = a.cameraView.getWidth() - a.locationStampWidth;
        assertTrue(x < 300);
        assertEquals(x, StampCamera_PrefsUtils.getInt(app, StampCamera_Global.TAG_LOCATION_STAMP_X_POSITION, -1));
        assertEquals(x, a.txtLocationStamp.getX(), 0);
    }

    @Test
    public void exifOrientationIsReadAfterJfifAndTurnsPictureUpright() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] plain = out.toByteArray();
        // Byte 3 being 0xE0 means a JFIF APP0 segment follows the start-of-image marker, so the
        // EXIF segment below comes after it.
        assertEquals((byte) 0xE0, plain[3]);
        // A JPEG without EXIF reads as orientation 0.
        assertEquals(0, Exif.getOrientation(plain));
        assertEquals(90, Exif.getOrientation(withExif(plain, ByteOrder.BIG_ENDIAN)));
        // Orientation 6 must read as 90 in both byte orders.
        byte[] rotated = withExif(plain, ByteOrder.LITTLE_ENDIAN);
        assertEquals(90, Exif.getOrientation(rotated));

        // With empty texts, drawText still turns the picture upright, so the 40 by 20 source comes
        // out 20 by 40.
        Bitmap upright = BitmapFactory.decodeFile(StampCamera_CommonUtilities.drawText(app, rotated, "", ""));
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    /**
     * The JPEG with an EXIF APP1 segment (orientation 6 in IFD0) put after its JFIF APP0 segment.
     */
    private static byte[] withExif(byte[] jpeg, ByteOrder order) {
        // The 36 bytes are the marker (2), the length (2), the "Exif" header (6), the TIFF header
        // (8), the entry count (2), one 12-byte entry and the next-IFD offset (4). The length
        // field, 34, counts everything after the marker.
        ByteBuffer exif = ByteBuffer.allocate(36);
        // The marker and length stay big-endian as JPEG requires; only the TIFF part after the
        // "Exif" header uses the chosen order. The entry is tag 0x0112, type 3 (SHORT), count 1
        // and value 6, padded to 4 bytes, and the next-IFD offset of 0 ends the list.
        exif.putShort((short) 0xFFE1).putShort((short) 34).put("Exif\0\0".getBytes()).order(order)
                .put((order == ByteOrder.BIG_ENDIAN ? "MM" : "II").getBytes()).putShort((short) 42).putInt(8)
                .putShort((short) 1).putShort((short) 0x0112).putShort((short) 3).putInt(1).putShort((short) 6)
                .putShort((short) 0).putInt(0);
        // at is the end of the APP0 segment: 4 bytes of markers plus APP0's length, which includes
        // its own two bytes. A JFIF length of 16, for example, gives at = 20.
        int at = 4 + ((jpeg[4] & 0xFF) << 8 | jpeg[5] & 0xFF);
        return ByteBuffer.allocate(jpeg.length + 36).put(jpeg, 0, at).put(exif.array()).put(jpeg, at, jpeg.length - at).array();
    }

    /**
     * Asserts that in the rows of the box some pixels near the colour lie inside its columns and
     * none outside them.
     */
    private static void assertStampOnly(Bitmap picture, int color, float left, float right, float top, float bottom) {
        int inside = 0;
        int outside = 0;
        // The rows are clamped to the picture, so a box partly outside it still checks only real
        // pixels.
        for (int y = Math.max(0, (int) top); y < Math.min(picture.getHeight(), (int) bottom); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (near(picture.getPixel(x, y), color)) {
                    // A 4 px margin on each side allows for rounding of the scaled edges and for
                    // antialiasing.
                    if (x >= left - 4 && x <= right + 4) {
                        inside++;
                    } else {
                        outside++;
                    }
                }
            }
        }
        // More than 50 matching pixels inside shows the stamp was drawn, and none outside shows it
        // was drawn only there.
        assertTrue("stamp pixels: " + inside, inside > 50);
        assertEquals(0, outside);
    }

    private static boolean near(int p, int color) {
        // Each channel may differ by up to 79, which tolerates JPEG noise while keeping red, green
        // and blue apart.
        return Math.abs(Color.red(p) - Color.red(color)) < 80 && Math.abs(Color.green(p) - Color.green(color)) < 80
                && Math.abs(Color.blue(p) - Color.blue(color)) < 80;
    }

    /**
     * How many rows hold the colour.
     */
    private static int rowsOf(Bitmap picture, int color) {
        int rows = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (near(picture.getPixel(x, y), color)) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    private void assertIcon(int icon, ImageView view) {
        // Constant states are compared because each getDrawable call returns a new Drawable
        // instance.
        assertEquals(app.getDrawable(icon).getConstantState(), view.getDrawable().getConstantState());
    }

    private <T> T saved(String key, Class<T> type) {
        // This reads the value back as Gson, the way the screen stores it.
        return StampCamera_PrefsUtils.getSavedObjectFromPreference(app, key, type);
    }

    /**
     * The camera screen as the splash starts it, once its camera stand-in has opened.
     */
    private StampCamera_MainActivity openCamera() {
        // The explicit Intent gives the screen the same start the splash gives it.
        StampCamera_MainActivity a = Robolectric.buildActivity(StampCamera_MainActivity.class,
                new Intent(app, StampCamera_MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The camera options are set only once the camera has opened, so a null here would mean it
        // never opened.
        assertNotNull(a.cameraView.getCameraOptions());
        return a;
    }

    /**
     * Waits for the captured picture to be stamped and saved, then returns the gallery's list.
     */
    private List<Image> awaitPicture(StampCamera_MainActivity a) {
        // Idling first runs the capture's main-thread steps; the progress view hidden means the
        // stamped file is written.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> a.imageProgress.getVisibility() == View.GONE);
        // A new view model queries the MediaStore afresh, so the list includes the picture just
        // saved.
        LiveData<List<Image>> images = new GalleryImageViewModel(RuntimeEnvironment.getApplication()).getGalleryImageData();
        waitFor(() -> images.getValue() != null);
        return images.getValue();
    }

    /**
     * Runs the main looper and lets background threads work until the condition holds, 15 s at most.
     */
    private static void waitFor(BooleanSupplier condition) {
        // 300 rounds of 50 ms give 15 s at most. Each round advances looper time for posted work
        // and also sleeps in real time for background threads.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final check fails the test if the condition never held.
        assertTrue(condition.getAsBoolean());
    }
}
