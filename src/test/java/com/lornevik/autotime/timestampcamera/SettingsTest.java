/*
 * Robolectric tests of the settings screen and its four pages, each checking that a choice is
 * saved through StampCamera_PrefsUtils and that a camera screen built afterwards shows it. They
 * also cover the dialogs' refusals of empty input, the camera page's ratio list and resolution
 * filter, and the DateUtil date pattern list and day suffixes. settings() and camera() build a
 * fresh activity and idle so it is ready, tapRow taps a row of whichever list dialog is showing,
 * and waitFor polls in real time for background work. tearDown idles briefly so pending ad
 * callbacks close the shared progress dialog before the next test.
 */
package com.lornevik.autotime.timestampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_AddFontFormat;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_MainActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_StampPositionActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_StampSettingsActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_CameraSettingsFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_LocationStampFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_SignatureStampFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.fragments.StampCamera_TimeStampSettingsFragment;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DateUtil;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The settings screen: its four pages, each choice saved and followed by the camera
 * screen, the dialogs' refusals, the camera page's ratio order and resolution filter, and the date
 * format rules the date/time page rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit builds one instance per test, so this context is fetched once for each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Shared host setup runs before every test, ahead of any activity the test builds.
        StampCameraHost.setUp();
    }

    /**
     * Lets pending ad answers hide the shared progress dialog, which outlives the test otherwise.
     */
    @After
    public void tearDown() {
        idle(100);
    }

    @Test
    public void settingsButtonOpensFourTitledPages() {
        StampCamera_MainActivity main = camera();
        main.findViewById(R.id.imgSettings).performClick();
        // The intent recorded from the settings button is reused to build the settings screen, so
        // the test checks the screen the button really starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StampCamera_StampSettingsActivity.class.getName(), next.getComponent().getClassName());
        StampCamera_StampSettingsActivity settings = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class, next).setup().get();
        PagerAdapter adapter = settings.viewPager.getAdapter();
        assertEquals(4, adapter.getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        // Page order is fixed: date and time, signature, location, camera; the tests index pages[]
        // in this order.
        assertEquals(Arrays.asList("Date & Time", "Signature", "Location", "Camera"), titles);
    }

    @Test
    public void timeStampSwitchIsSavedBothWaysAndCameraScreenFollows() {
        // On a fresh install the time stamp switch starts checked.
        StampCamera_TimeStampSettingsFragment page = (StampCamera_TimeStampSettingsFragment) settings().pages[0];
        assertTrue(page.switchStamp.isChecked());
        page.switchStamp.performClick();
        // The default is the opposite of the expected value, so the assertion passes only if a
        // value was written.
        assertFalse(StampCamera_PrefsUtils.getBoolean(app, "TimeStampEnabled", true));
        // Each camera() call builds a new camera screen, which reads the prefs as they stand.
        assertEquals(View.GONE, camera().findViewById(R.id.txtDateStamp).getVisibility());
        page.switchStamp.performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "TimeStampEnabled", false));
        assertEquals(View.VISIBLE, camera().findViewById(R.id.txtDateStamp).getVisibility());
    }

    @Test
    public void dateFormatFontSizeFontPositionAndMoreFonts() {
        StampCamera_StampSettingsActivity settings = settings();
        StampCamera_TimeStampSettingsFragment page = (StampCamera_TimeStampSettingsFragment) settings.pages[0];
        View view = page.getView();

        view.findViewById(R.id.llDateFormat).performClick();
        // Row 4 of the date format list is the "dd/MM/yyyy" pattern; the page then shows today's
        // date in it.
        tapRow(4);
        assertEquals("dd/MM/yyyy", StampCamera_PrefsUtils.getString(app, "TimeFormat", null));
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, page.txtDateFormat.getText().toString());

        page.llFontSize.performClick();
        // The size list starts at 8, so row 12 is size 20.
        tapRow(20 - 8);
        assertEquals(20, StampCamera_PrefsUtils.getInt(app, "TimeFontSize", 0));
        assertEquals("20", page.txtFontSize.getText().toString());

        page.llFontFormat.performClick();
        // Row 4 of the font list is the Pacifico file.
        tapRow(4);
        assertEquals("Pacifico-Regular.ttf", StampCamera_PrefsUtils.getString(app, "TimeFontFormat", null));

        page.llStampPosition.performClick();
        // The position screen is started only after 500 ms of idling, so the intent is read after
        // that.
        idle(500);
        Intent position = shadowOf(settings).getNextStartedActivity();
        assertEquals(StampCamera_StampPositionActivity.class.getName(), position.getComponent().getClassName());
        // Opened from the time page, the position screen gets type 0.
        assertEquals(0, position.getIntExtra("AdjustStampType", -1));
        page.imgGetMoreFont.performClick();
        assertEquals(StampCamera_AddFontFormat.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        TextView stamp = camera().findViewById(R.id.txtDateStamp);
        assertEquals(today, stamp.getText().toString());
        // 20 sp converted to pixels with the display metrics, within 0.01 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()), stamp.getTextSize(), 0.01f);
    }

    @Test
    public void colourPickedOnEachStampPageIsSavedForThatStampAndShown() {
        StampCamera_StampSettingsActivity settings = settings();
        // The three stamp pages share view ids for the colour row and swatch, so one loop drives
        // all three.
        String[] keys = {"TimeStampColor", "SignatureStampColor", "LocationStampColor"};
        int[] colours = {0xFF336699, 0xFF993366, 0xFF669933};
        for (int i = 0; i < 3; i++) {
            settings.viewPager.setCurrentItem(i);
            settings.pages[i].getView().findViewById(R.id.llStampColor).performClick();
            idle(100);
            List<android.app.Fragment> added = settings.getFragmentManager().getFragments();
            // The picker is a framework fragment; the last one added is the one just opened.
            ColorPickerDialog picker = (ColorPickerDialog) added.get(added.size() - 1);
            EditText hex = picker.getDialog().findViewById(R.id.cpv_hex);
            hex.requestFocus();
            // Integer.toHexString(0xFF336699) gives "ff336699", alpha first, eight digits.
            hex.setText(Integer.toHexString(colours[i]));
            ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(100);
            for (int k = 0; k < 3; k++) {
                // Only pages already visited hold a colour; on the first round the prefs read
                // colour 0, -1, -1, so each page writes only its own key.
                assertEquals(k <= i ? colours[k] : -1, StampCamera_PrefsUtils.getInt(app, keys[k], -1));
            }
            View swatch = settings.pages[i].getView().findViewById(R.id.imgSelectedColor);
            assertEquals(colours[i], ((ColorDrawable) swatch.getBackground()).getColor());
        }
        // The signature stamp is enabled so its view on the camera screen is shown and coloured.
        StampCamera_PrefsUtils.putBoolean(app, "SignatureStampEnabled", true);
        StampCamera_MainActivity main = camera();
        assertEquals(colours[0], ((TextView) main.findViewById(R.id.txtDateStamp)).getCurrentTextColor());
        assertEquals(colours[1], ((TextView) main.findViewById(R.id.txtSignatureStamp)).getCurrentTextColor());
    }

    @Test
    public void signatureSwitchAndDialogRefusingEmptyText() {
        StampCamera_SignatureStampFragment page = (StampCamera_SignatureStampFragment) settings().pages[1];
        // The signature switch starts off, so one click enables it.
        page.switchStamp.performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "SignatureStampEnabled", false));

        // The signature page reuses the date format row id for its text row.
        page.getView().findViewById(R.id.llDateFormat).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = dialog.findViewById(R.id.edtSignature);
        assertEquals("Signature", text.getText().toString());
        text.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty text is refused: the field gets an error, the dialog stays open and nothing is
        // saved.
        assertNotNull(text.getError());
        assertTrue(dialog.isShowing());
        assertFalse(StampCamera_PrefsUtils.containsKey(app, "SignatureStampText"));
        text.setText("Kari N.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Kari N.", StampCamera_PrefsUtils.getString(app, "SignatureStampText", null));
        assertEquals("Kari N.", page.txtDateFormat.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoPickedFromImagesIsStoredAndShown() throws Exception {
        StampCamera_StampSettingsActivity settings = settings();
        StampCamera_SignatureStampFragment page = (StampCamera_SignatureStampFragment) settings.pages[1];
        // Ticking the logo box saves the flag and starts an image chooser for a result.
        page.cbAddLogo.performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "tag_add_logo", false));
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The chooser wraps a GET_CONTENT intent for any image type.
        Intent content = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());

        // A solid red 40x30 PNG in the cache dir stands for the picked image; its file URI is
        // delivered against the recorded request intent.
        Bitmap logo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // waitFor gives any background decoding real time to set the preview and recheck the box.
        waitFor(() -> page.ivLogo.getDrawable() != null && page.cbAddLogo.isChecked());
        Bitmap stored = StampCamera_PrefsUtils.getBitmap(app, "tag_logo");
        // The centre pixel is checked, so the colour must survive however the stored bitmap was
        // sized.
        assertEquals(Color.RED, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2));
    }

    @Test
    public void locationSwitchStartsAFixAndCameraScreenShowsTheAddress() {
        StampCamera_LocationStampFragment page = (StampCamera_LocationStampFragment) settings().pages[2];
        page.switchStamp.performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "LocationStampEnabled", false));
        // The address text is polled until it appears; the same text must be saved as
        // CurrentLocation and shown on the camera stamp.
        waitFor(() -> "Oslo".contentEquals(page.txtDateFormat.getText()));
        assertEquals("Oslo", StampCamera_PrefsUtils.getString(app, "CurrentLocation", null));
        TextView stamp = camera().findViewById(R.id.txtLocationStamp);
        assertEquals(View.VISIBLE, stamp.getVisibility());
        assertEquals("Oslo", stamp.getText().toString());
    }

    @Test
    public void gpsFormatDialogRefusesMissingAddressAndEmptyTextThenSavesCustomText() {
        StampCamera_LocationStampFragment page = (StampCamera_LocationStampFragment) settings().pages[2];
        // The location page reuses the date format row id to open its format dialog.
        page.getView().findViewById(R.id.llDateFormat).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The fix's address has not come back yet: no current address is known.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.current_location_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Choosing custom text with the field left empty is refused with a field error, and
        // nothing is saved.
        dialog.findViewById(R.id.rbCustomLocation).performClick();
        EditText custom = dialog.findViewById(R.id.edtCustomLocation);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(custom.getError());
        assertTrue(dialog.isShowing());
        assertFalse(StampCamera_PrefsUtils.containsKey(app, "CustomLocation"));
        custom.setText("Bryggen");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Bryggen", StampCamera_PrefsUtils.getString(app, "CustomLocation", null));
        // Saving custom text also records that the current location is no longer selected.
        assertFalse(StampCamera_PrefsUtils.getBoolean(app, "CurrentLocationSelected", true));
        assertEquals("Bryggen", page.txtDateFormat.getText().toString());
    }

    @Test
    public void ratioOrderResolutionFilterAndCameraSwitches() {
        // By this point the prefs hold the supported ratios and a saved time stamp position, which
        // the test relies on.
        camera();
        // A device that also offers 4:3 and 2:3 pictures.
        String ratios = StampCamera_PrefsUtils.getString(app, "support_asect_ratio", "");
        // The ratio list is a JSON array of {x, y}; replacing its closing bracket appends 2:3 and
        // 4:3 entries.
        StampCamera_PrefsUtils.putString(app, "support_asect_ratio", ratios.replace("]", ",{\"x\":2,\"y\":3},{\"x\":4,\"y\":3}]"));
        assertTrue(StampCamera_PrefsUtils.containsKey(app, "TimeStampXPosition"));
        StampCamera_CameraSettingsFragment page = (StampCamera_CameraSettingsFragment) settings().pages[3];
        assertEquals("[3:4, 9:16, 1:1, 4:3, 2:3]", page.aspectRatioList.toString());
        // With 3:4 selected, only sizes of that shape are listed: 1200/1600 = 960/1280 = 720/960 =
        // 3/4.
        assertEquals("[1200x1600, 960x1280, 720x960]", page.resolutionList.toString());

        page.llAspectRatio.performClick();
        // Picking row 1 (9:16) refilters the sizes to 9:16 ones and selects and saves the first,
        // 900x1600.
        tapRow(1);
        assertEquals("9:16", page.tvAspectRatio.getText().toString());
        assertEquals("{\"x\":9,\"y\":16}", StampCamera_PrefsUtils.getString(app, "selected_asect_ratio", null));
        assertEquals("[900x1600, 720x1280]", page.resolutionList.toString());
        assertEquals("{\"width\":900,\"height\":1600}", StampCamera_PrefsUtils.getString(app, "selected_resolutions", null));
        assertEquals("900x1600", page.tvResolutions.getText().toString());
        // Changing the ratio drops the saved time stamp position.
        assertFalse(StampCamera_PrefsUtils.containsKey(app, "TimeStampXPosition"));

        page.switchEnableCaptureWithVolumeDown.performClick();
        // Capture with volume down starts on, so one click turns it off.
        assertFalse(StampCamera_PrefsUtils.getBoolean(app, "capture_with_volume_down", true));
        page.cbHideStamps.performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(app, "hide_stamp_while_capture", false));

        // With no picture sizes stored, a ratio can still be picked and no resolution is listed.
        StampCamera_PrefsUtils.removeKey(app, "support_resolutions");
        page = (StampCamera_CameraSettingsFragment) settings().pages[3];
        page.llAspectRatio.performClick();
        tapRow(0);
        assertEquals("3:4", page.tvAspectRatio.getText().toString());
        assertTrue(page.resolutionList.isEmpty());
        page.llResolution.performClick();
        // The resolution row still opens a dialog even with an empty list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dateFormatListSamplesItsPatternsAndDateSuffix() {
        DateUtil dateUtil = new DateUtil();
        // The call is bracketed by two clock reads, so a sample made just before or after a second
        // boundary still matches one of them.
        long before = System.currentTimeMillis();
        List<String> formats = dateUtil.getDateFormatList();
        long after = System.currentTimeMillis();
        assertEquals("MMM dd,yyyy hh:mm:ss a", formats.get(0).split("\n")[1]);
        for (String entry : formats) {
            // Each entry is the sample text, a newline, then the pattern used to make it.
            String[] parts = entry.split("\n");
            assertEquals(entry, 2, parts.length);
            SimpleDateFormat format = new SimpleDateFormat(parts[1]);
            assertTrue(entry, parts[0].equals(format.format(new Date(before))) || parts[0].equals(format.format(new Date(after))));
        }
        StringBuilder suffixes = new StringBuilder();
        // Days 1, 21 and 31 take "st", 2 and 22 "nd", 3 and 23 "rd", and 11, 12 and 13 take "th"
        // despite their last digit.
        for (int day : new int[]{1, 21, 31, 2, 22, 3, 23, 11, 12, 13}) {
            suffixes.append(dateUtil.getDateSuffix(day)).append(' ');
        }
        assertEquals("st st st nd nd rd rd th th th ", suffixes.toString());
    }

    /**
     * The settings screen built from its intent, all four pages created.
     */
    private StampCamera_StampSettingsActivity settings() {
        StampCamera_StampSettingsActivity settings = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class,
                new Intent(app, StampCamera_StampSettingsActivity.class)).setup().get();
        // 100 ms of idling lets all four pages be created before the caller reads pages[].
        idle(100);
        return settings;
    }

    /**
     * A new camera screen once its camera has opened and the stamps are laid out.
     */
    private StampCamera_MainActivity camera() {
        StampCamera_MainActivity main = Robolectric.buildActivity(StampCamera_MainActivity.class).setup().get();
        // One second of looper time lets the camera open and the stamps be laid out.
        idle(1000);
        return main;
    }

    /**
     * Taps a row of the list dialog showing now, as a finger would.
     */
    private void tapRow(int position) {
        // The first idle lets the dialog finish showing before its list is looked up.
        idle(100);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvDialog);
        list.scrollToPosition(position);
        // Scrolling and idling bind the row so its holder exists.
        idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Centre of the row in the list's coordinates, since the events go to the list itself.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point, 50 ms apart, read as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private static void idle(long millis) {
        // Moves the looper clock forward, running every post that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; background work gets up to 10 s.
     */
    private static void waitFor(BooleanSupplier condition) {
        // A 10 s real-time deadline; passing it fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances 50 ms of looper time, then sleeps 20 ms so background threads
            // make real progress.
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }
}
