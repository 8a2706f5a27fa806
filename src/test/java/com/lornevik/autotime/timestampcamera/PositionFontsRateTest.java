/*
 * Robolectric tests for three features: the stamp position screen (dragging, clamping, rotation
 * and outlines), the add-font screen (paging, the 20-font limit and saving), and the rate prompt
 * on the camera screen. Tests send synthetic touch events or menu clicks, idle the main looper so
 * posted work runs, and then check views or the values saved through StampCamera_PrefsUtils. The
 * helpers position(), fonts() and useAndOpenCamera() build an activity and idle before returning,
 * so assertions see views that are laid out. Every test starts from setUp, which runs the shared
 * host setup and clears the typeface cache.
 */
package com.lornevik.autotime.timestampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_AddFontFormat;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_MainActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_StampPositionActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Font;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FontFormatSelectionDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.RateThisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Guards the stamp position screen, the get-more-fonts screen and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionFontsRateTest {

    /**
     * Application context for intents, preferences and string lookups; set again in each setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        // Shared host setup runs before every test, ahead of any activity the test body builds.
        StampCameraHost.setUp();
        app = RuntimeEnvironment.getApplication();
        // A fresh process: no fonts cached from an earlier test.
        FontsContractCompat.resetTypefaceCache();
    }

    // ---- stamp positions ----

    /** Opens the position screen for one stamp type and lets the camera stand-in open. */
    private StampCamera_StampPositionActivity position(int type) {
        // The "AdjustStampType" extra picks the stamp that starts selected: the tests use 0 for
        // the time stamp, 1 for the signature and 2 for the location stamp.
        Intent intent = new Intent(app, StampCamera_StampPositionActivity.class).putExtra("AdjustStampType", type);
        StampCamera_StampPositionActivity a = Robolectric.buildActivity(StampCamera_StampPositionActivity.class, intent).setup().get();
        // Advances 500 ms of looper time so delayed posts have run and positions are readable
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    /** Touches a view at (100, 100) and, when dx or dy is set, moves the finger by them. */
    private static void drag(View view, int dx, int dy) {
        // ACTION_DOWN on its own selects a stamp, so drag(view, 0, 0) is how tests select one
        // without moving it; coordinates are in the view's own frame.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (dx != 0 || dy != 0) {
            // No ACTION_UP follows, so the prefs asserted right after a drag must already be
            // written during the move.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        }
        // Runs whatever the touch handling posted, such as the position save or the outline
        // change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A default of -1 marks a key that was never written; the orientation strings rely on it.
     */
    private int pref(String key) {
        return StampCamera_PrefsUtils.getInt(app, key, -1);
    }

    @Test
    public void freshInstallShowsTimeStampAndDragSavesItsBottomEdge() {
        StampCamera_StampPositionActivity a = position(0);
        View stamp = a.txtDateStamp;
        assertEquals(R.id.txtDateStamp, stamp.getId());
        assertEquals(View.VISIBLE, stamp.getVisibility());
        int height = stamp.getMeasuredHeight();
        // The default time stamp sits with its bottom edge 25 px above the preview's bottom: for a
        // preview 1000 px tall and a stamp 40 px tall, its top is 935 px below the preview's top.
        assertEquals(a.previewHeight - 25, (int) (stamp.getY() - a.cameraPreview.getY()) + height);

        // Expected values are taken before the drag; X is the view's own X and Y is measured from
        // the preview's top.
        int x = (int) stamp.getX() - 40;
        int y = (int) (stamp.getY() - a.cameraPreview.getY()) - 60;
        drag(stamp, -40, -60);
        assertEquals(x, (int) stamp.getX());
        assertEquals(x, pref("TimeStampXPosition"));
        // The saved Y is the bottom edge: a top that moves from 935 to 875 with height 40 is saved
        // as 915.
        assertEquals(y + height, pref("TimeStampYPosition"));
    }

    @Test
    public void positionDragIsClampedToThePreviewAndSavesEachStampsAnchor() {
        // Orientation 1 makes the signature a vertical stamp, and the enabled flags plus a 40x40
        // bitmap make both the signature and the logo visible.
        StampCamera_PrefsUtils.putInt(app, "SignatureStampOrientation", 1);
        StampCamera_PrefsUtils.putBoolean(app, "SignatureStampEnabled", true);
        StampCamera_PrefsUtils.putBoolean(app, "tag_add_logo", true);
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        StampCamera_PrefsUtils.putBitmap(app, "tag_logo", logo);
        StampCamera_StampPositionActivity a = position(1);
        View time = a.txtDateStamp;

        // Up and left past the preview: the top-left corner; the saved Y is still the bottom edge.
        drag(time, -5000, -5000);
        assertEquals(0, pref("TimeStampXPosition"));
        // Clamped to the preview's top, the stamp's bottom edge is exactly its height, so the
        // saved Y equals its measured height.
        assertEquals(time.getMeasuredHeight(), pref("TimeStampYPosition"));
        // The view itself is clamped too: its Y equals the preview's Y, not only the saved value.
        assertEquals(a.cameraPreview.getY(), time.getY(), 0);
        // Down and right past it: the bottom-right corner.
        drag(time, 5000, 5000);
        // Clamped right, the left edge is the preview width minus the stamp width: 1080 - 300 =
        // 780 for a 300 px stamp.
        assertEquals(a.previewWidth - time.getMeasuredWidth(), pref("TimeStampXPosition"));
        assertEquals(a.previewHeight, pref("TimeStampYPosition"));

        // A vertical stamp saves its right edge.
        View signature = a.txtSignatureStamp;
        // Orientation pref 1 has swapped the signature field to the vertical view's id.
        assertEquals(R.id.txtVerticalSignatureStamp, signature.getId());
        drag(signature, -5000, 0);
        // Pushed past the left side, the left edge clamps to 0, so the saved right edge equals the
        // stamp's width.
        assertEquals(signature.getMeasuredWidth(), pref("SignatureStampXPosition"));

        // The logo, its own size, defaults to its bottom 25 px above the preview's, and saves its top edge.
        assertEquals(View.VISIBLE, a.ivLogo.getVisibility());
        assertEquals(40, a.ivLogo.getMeasuredHeight());
        assertEquals(a.previewHeight - 25, a.ivLogo.getY() - a.cameraPreview.getY() + 40, 0);
        drag(a.ivLogo, 0, 5000);
        // Unlike the text stamps, the logo saves its top edge: clamped at the bottom of a 1000 px
        // preview, a 40 px logo saves 960.
        assertEquals(a.previewHeight - a.ivLogo.getMeasuredHeight(), pref("LogoYPosition"));
    }

    /** The three stamps' orientation prefs, time, signature, location. */
    private String orientations() {
        // Yields strings such as "-1,0,-1" that are compared whole against the expected steps.
        return pref("TimeStampOrientation") + "," + pref("SignatureStampOrientation") + "," + pref("LocationStampOrientation");
    }

    @Test
    public void positionRotateTurnsOnlyTheSelectedStamp() {
        StampCamera_PrefsUtils.putBoolean(app, "SignatureStampEnabled", true);
        StampCamera_PrefsUtils.putBoolean(app, "LocationStampEnabled", true);
        StampCamera_StampPositionActivity a = position(1);
        // Each click flips the selected stamp's orientation from unset (-1) to 1, then to 0, while
        // the other two keep their values; each row lists the strings expected after the two
        // clicks of one round.
        String[][] steps = {{"-1,1,-1", "-1,0,-1"}, {"-1,0,1", "-1,0,0"}, {"1,0,0", "0,0,0"}};
        for (int stamp = 0; stamp < 3; stamp++) {
            // The loop counts rounds, not stamp types: round 0 uses the signature selected by the
            // extra, round 1 selects the location stamp by a touch, and round 2 selects the time
            // stamp.
            if (stamp == 1) {
                drag(a.txtLocationStamp, 0, 0);
            } else if (stamp == 2) {
                drag(a.txtDateStamp, 0, 0);
            }
            for (String expected : steps[stamp]) {
                shadowOf(a).clickMenuItem(R.id.action_rotation);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(expected, orientations());
            }
        }
    }

    /**
     * Rotated, the time stamp stands inside the preview with its right edge 30 px from the
     * preview's, and the location stamp directly to its left: on this screen and the camera's,
     * whose previews match.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotatedStampsStandInsideThePreviewOnBothScreens() {
        // A custom location text, chosen by CurrentLocationSelected false, gives the location
        // stamp content without waiting for a fix.
        StampCamera_PrefsUtils.putBoolean(app, "LocationStampEnabled", true);
        StampCamera_PrefsUtils.putBoolean(app, "CurrentLocationSelected", false);
        StampCamera_PrefsUtils.putString(app, "CustomLocation", "Oslo harbour");
        StampCamera_StampPositionActivity a = position(0);
        // The first rotation turns the time stamp selected by type 0; the location stamp is then
        // touched and rotated, so both stand vertical.
        shadowOf(a).clickMenuItem(R.id.action_rotation);
        drag(a.txtLocationStamp, 0, 0);
        shadowOf(a).clickMenuItem(R.id.action_rotation);
        shadowOf(Looper.getMainLooper()).idle();
        assertStandsRotated(a.txtDateStamp, a.txtLocationStamp, a.cameraPreview);

        // A camera screen built afterwards reads the same prefs; one second of idling lets it open
        // its camera and lay out the stamps.
        StampCamera_MainActivity main = Robolectric.buildActivity(StampCamera_MainActivity.class,
                new Intent(app, StampCamera_MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The previews must share Y and height for the same saved positions to land in the same
        // place on both screens.
        assertEquals(a.cameraPreview.getY(), main.cameraView.getY(), 0);
        assertEquals(a.cameraPreview.getHeight(), main.cameraView.getHeight());
        assertStandsRotated(main.txtDateStamp, main.txtLocationStamp, main.cameraView);
    }

    private static void assertStandsRotated(View time, View location, View preview) {
        assertEquals(R.id.txtVerticalDateStamp, time.getId());
        assertEquals(R.id.txtVerticalLocationStamp, location.getId());
        assertTrue(time.getHeight() > 3 * time.getWidth());
        // For a preview 1080 px wide, the time stamp's right edge is expected at 1050.
        assertEquals(preview.getWidth() - 30, time.getX() + time.getWidth(), 0);
        assertEquals(preview.getY() + preview.getHeight() - 25, time.getY() + time.getHeight(), 0);
        assertTrue(time.getY() > preview.getY());
        // The location stamp's right edge touches the time stamp's left edge, with no gap.
        assertEquals(time.getX(), location.getX() + location.getWidth(), 0);
    }

    @Test
    public void positionRotateOfAHiddenOrUnselectedStampTurnsNothing() {
        // A preset X position lets the test show that a refused rotation leaves saved positions
        // untouched.
        StampCamera_PrefsUtils.putInt(app, "LocationStampXPosition", 50);
        // Type 2 selects the location stamp, which is not enabled in this test, so rotation only
        // shows the toast.
        StampCamera_StampPositionActivity a = position(2);
        shadowOf(a).clickMenuItem(R.id.action_rotation);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.please_select_stamp_type_to_rotate), ShadowToast.getTextOfLatestToast());
        assertEquals("-1,-1,-1", orientations());
        assertEquals(50, pref("LocationStampXPosition"));

        // Opened with no stamp type, nothing is selected until a stamp is touched.
        StampCamera_StampPositionActivity none = Robolectric.buildActivity(StampCamera_StampPositionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the toast count is compared here, so the check holds whichever text the toast has.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(none).clickMenuItem(R.id.action_rotation);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("-1,-1,-1", orientations());
    }

    /** 1 when the view has the dotted outline, 0 when it has no background. */
    private static String outline(View... views) {
        StringBuilder s = new StringBuilder();
        for (View view : views) {
            Drawable bg = view.getBackground();
            // "?" marks any other background, so a wrong drawable fails the comparison instead of
            // passing as "1".
            s.append(bg == null ? "0" : shadowOf(bg).getCreatedFromResId() == R.drawable.dotted_bg ? "1" : "?");
        }
        return s.toString();
    }

    @Test
    public void positionTouchOutlinesOnlyTheTouchedStamp() {
        StampCamera_PrefsUtils.putBoolean(app, "SignatureStampEnabled", true);
        StampCamera_PrefsUtils.putBoolean(app, "LocationStampEnabled", true);
        StampCamera_StampPositionActivity a = position(0);
        // Type 0 preselects the time stamp, so only it starts outlined.
        assertEquals("100", outline(a.txtDateStamp, a.txtSignatureStamp, a.txtLocationStamp));
        drag(a.txtSignatureStamp, 0, 0);
        assertEquals("010", outline(a.txtDateStamp, a.txtSignatureStamp, a.txtLocationStamp));
        drag(a.txtLocationStamp, 0, 0);
        assertEquals("001", outline(a.txtDateStamp, a.txtSignatureStamp, a.txtLocationStamp));
        drag(a.txtDateStamp, 0, 0);
        assertEquals("100", outline(a.txtDateStamp, a.txtSignatureStamp, a.txtLocationStamp));
    }

    // ---- get more fonts ----

    /** Idles the main looper until the condition holds, for at most 30 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 rounds of 50 ms of real sleep, about 30 s; the font fetch runs off the main
        // thread and needs real time as well as looper idling.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the add-font screen and waits for its first page (50 rows and the footer). */
    private StampCamera_AddFontFormat fonts() throws InterruptedException {
        StampCamera_AddFontFormat a = Robolectric.buildActivity(StampCamera_AddFontFormat.class).setup().get();
        // 51 entries are the first page's 50 fonts plus the footer entry.
        waitFor(() -> a.fontStyleAdapter.fontList.size() == 51);
        return a;
    }

    /** Brings a row into view and returns it. */
    private static View row(RecyclerView rv, int position) {
        // RecyclerView only binds rows on screen, so the row is scrolled to and laid out before
        // its holder is looked up; an unbound row would give no holder.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row through the list's touch listener. */
    private static void tap(RecyclerView rv, int position) {
        View row = row(rv, position);
        // Centre of the row in the list's coordinates, because the events go to the RecyclerView
        // so its item touch listener sees the tap.
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 10 ms apart at one point read as a tap, not a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontPagingFetches50ThenTheRestAndDropsTheFooterOnTheLastPage() throws InterruptedException {
        // The resource array gives the expected order of family names across both pages.
        String[] names = app.getResources().getStringArray(R.array.family_names);
        StampCamera_AddFontFormat a = fonts();
        List<Font> list = a.fontStyleAdapter.fontList;
        for (int i = 0; i < 50; i++) {
            assertEquals(names[i], list.get(i).getFamilyName());
            assertNotNull(list.get(i).getTypeface());
        }
        // The footer is a null entry at index 50, right after the 50 fonts.
        assertNull(list.get(50));

        // The last page holds the rest, the array's last family included, and no footer follows.
        row(a.rvFonts, 50).findViewById(R.id.btnLoadMore).performClick();
        // A final size equal to the array length means every family arrived and no footer entry
        // was added.
        waitFor(() -> list.size() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.get(i).getFamilyName());
        }
    }

    @Test
    public void fontPageWhoseLastFamilyFailsStillArrives() throws InterruptedException {
        String[] names = app.getResources().getStringArray(R.array.family_names);
        StampCamera_AddFontFormat a = fonts();
        // Replacing the last family name with an unknown one makes its request fail; the page must
        // still arrive, one shorter, with the second-to-last family at its usual index.
        a.mFamilyNameSet.set(names.length - 1, "No Such Family");
        row(a.rvFonts, 50).findViewById(R.id.btnLoadMore).performClick();
        waitFor(() -> a.fontStyleAdapter.fontList.size() == names.length - 1);
        assertEquals(names[names.length - 2], a.fontStyleAdapter.fontList.get(names.length - 2).getFamilyName());
    }

    @Test
    public void fontScreenShowsOneBannerAfterEachResume() {
        ActivityController<StampCamera_AddFontFormat> screen = Robolectric.buildActivity(StampCamera_AddFontFormat.class).setup();
        // Two more pause and resume cycles; one banner child afterwards shows that banners do not
        // pile up across resumes.
        screen.pause().resume().pause().resume();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.mainBanner)).getChildCount());
    }

    @Test
    public void ticksUpTo20AndDoneSavesThemForTheFontDialog() throws InterruptedException {
        String[] names = app.getResources().getStringArray(R.array.family_names);
        StampCamera_AddFontFormat a = fonts();
        List<Font> list = a.fontStyleAdapter.fontList;
        for (int i = 0; i < 20; i++) {
            // Ticking rows 0 to 19 reaches the limit; the toolbar title counts the ticks.
            tap(a.rvFonts, i);
        }
        assertEquals("20 selected", a.toolbar.getTitle().toString());
        // The 21st tap is refused with an alert; row 20 stays unticked and the count stays at 20.
        tap(a.rvFonts, 20);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refusal.isShowing());
        assertEquals("You cannot select more than 20 fonts", shadowOf(refusal).getMessage().toString());
        assertEquals("OK", refusal.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(list.get(20).isSelected());
        assertEquals("20 selected", a.toolbar.getTitle().toString());

        shadowOf(a).clickMenuItem(R.id.action_done);
        // The screen stays while the ad loads, and leaves once its progress dialog is closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(a.isFinishing());
        // Idling lets the ad answer arrive, which closes the progress dialog and finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Saved as a set, so order is not checked.
        HashSet<String> ticked = new HashSet<>(Arrays.asList(names).subList(0, 20));
        assertEquals(ticked, StampCamera_PrefsUtils.getList(app, "SelectedFonts", null));
        assertFalse(progress.isShowing());
        assertTrue(a.isFinishing());

        // The font dialog lists them after the ten bundled fonts, before "get more".
        List<String> items = new FontFormatSelectionDialog(a, "Sample", "OpenSans-Regular.ttf", null).itemList;
        // 10 bundled fonts, 20 saved ones and the "get more" item make 31.
        assertEquals(31, items.size());
        assertEquals(ticked, new HashSet<>(items.subList(10, 30)));
        assertEquals(app.getString(R.string.get_more), items.get(30));
    }

    // ---- rate prompt ----

    /** Counts uses as the capture and settings taps do, then opens the camera screen. */
    private AlertDialog useAndOpenCamera(int uses) {
        for (int i = 0; i < uses; i++) {
            // Each call counts one use, as a capture or settings tap does.
            RateThisApp.onCreate(app);
        }
        // Reset before the screen is built, so an earlier prompt is not mistaken for one from this
        // launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(StampCamera_MainActivity.class, new Intent(app, StampCamera_MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the dialog only when it is showing and titled as the rate prompt; any other
        // alert gives null.
        return dialog != null && dialog.isShowing() && app.getString(R.string.rate_title).equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
    }

    @Test
    public void ratePromptShowsAtTheCountAndKeepsItsAnswers() {
        // Six counted uses give no prompt; the seventh, in the next call, does.
        assertNull(useAndOpenCamera(6));
        AlertDialog prompt = useAndOpenCamera(1);
        assertNotNull(prompt);
        // "Later" starts the count again.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After "Later" the count restarts, so again six uses pass without a prompt and the
        // seventh brings it back.
        assertNull(useAndOpenCamera(6));
        prompt = useAndOpenCamera(1);
        assertNotNull(prompt);
        // "Never" stops it for good.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Seven more uses, past the usual threshold, still bring no prompt.
        assertNull(useAndOpenCamera(7));

        // "Rate now" opens the store page and stops it too.
        StampCamera_PrefsUtils.removeKey(app, StampCamera_Global.TAG_DONT_SHOW_AGAIN);
        prompt = useAndOpenCamera(0);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent carries the app's own package name in a market URI.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        // The prompt stays away after "Rate now" too, even past the threshold.
        assertNull(useAndOpenCamera(7));
    }
}
