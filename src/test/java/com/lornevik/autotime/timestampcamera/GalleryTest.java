/*
 * Robolectric tests for the gallery activity, the camera screen's way into it, and the stamp
 * screen it launches. Each test seeds JPEGs into DIRECTORY and the media store through addPhoto,
 * then opens the gallery with openGallery, which waits until the pager adapter holds the expected
 * count. The tests then drive the grid, pager, toolbar menu and selection bar through tap, menu,
 * confirm and pressBack. The main looper is paused, so idle advances its clock, and waitFor mixes
 * looper idling with real sleeps for work that reports from background threads. setUp must run
 * first so that every test starts with an empty DIRECTORY.
 */
package com.lornevik.autotime.timestampcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_AddStampOnPhotoActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_ImageGalleryActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_MainActivity;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Image;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.ImageData;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The gallery: opening it from the camera screen, the day sections of the grid, the pager
 * and its actions, stamping an existing photo, several photos selected at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Application context, set in setUp; used for the content resolver, preferences, string
     * resources and the package name.
     */
    private Context context;

    @Before
    public void setUp() {
        StampCameraHost.setUp();
        context = RuntimeEnvironment.getApplication();
        // DIRECTORY is fixed when the app's class loads, while Robolectric gives each test a new
        // external storage: keep the storage where DIRECTORY is, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(StampCamera_Global.DIRECTORY.getParentFile().getParentFile().toPath());
        // listFiles returns null while DIRECTORY does not exist yet, hence the empty-array
        // fallback; only files directly inside it are removed.
        File[] old = StampCamera_Global.DIRECTORY.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    @Test
    public void thumbnailTapOpensGallery() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the click.
        StampCamera_MainActivity main = Robolectric.buildActivity(StampCamera_MainActivity.class).setup().get();
        main.findViewById(R.id.imgCapturedImage).performClick();
        // The shadow records the started intent without launching anything, so the test builds the
        // target itself below.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Resolving through the package manager proves the ACTION_VIEW intent matches the gallery
        // activity's manifest entry, not just that some intent was sent.
        assertEquals(StampCamera_ImageGalleryActivity.class.getName(),
                main.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The gallery built from that intent must stay open rather than finish at once.
        assertFalse(Robolectric.buildActivity(StampCamera_ImageGalleryActivity.class, view).setup().get().isFinishing());
    }

    @Test
    public void gridShowsDaysNewestFirstAndPagerOpensAndCloses() throws Exception {
        // Two photos on Mar 1 at 10 and 12, one on Mar 2 at 9, so there are two day sections with
        // different sizes.
        File older = addPhoto("a.jpg", at(2024, 3, 1, 10));
        File newer = addPhoto("b.jpg", at(2024, 3, 1, 12));
        File newest = addPhoto("c.jpg", at(2024, 3, 2, 9));
        StampCamera_ImageGalleryActivity gallery = openGallery(3);
        RecyclerView grid = gallery.rvGalleryScreen;
        // Rows: header of Mar 2, c, header of Mar 1, b, a.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Sat, Mar 02, 2024", header(grid, 0));
        assertEquals("Fri, Mar 01, 2024", header(grid, 2));
        // Header rows span the full grid width.
        assertEquals(grid.getWidth(), grid.findViewHolderForAdapterPosition(2).itemView.getWidth());
        // Photo rows take a third of the width; the tolerance of 1 covers integer division of the
        // width.
        assertEquals(grid.getWidth() / 3, grid.findViewHolderForAdapterPosition(3).itemView.getWidth(), 1);
        // The pager list is flat, without headers, and runs from newest to oldest across days.
        assertEquals(Arrays.asList(newest.getPath(), newer.getPath(), older.getPath()), paths(gallery.galleryPagerAdapter.imageList));

        // Row 3 is b, the second photo overall, so the pager lands on index 1: header rows do not
        // count as pages.
        tap(grid, 3);
        assertEquals(View.VISIBLE, gallery.rlImagePager.getVisibility());
        assertEquals(1, gallery.vpGallery.getCurrentItem());
        // Lets the pager's opening animation run before the swipe.
        idle(300);
        long down = SystemClock.uptimeMillis();
        // A downward drag of 300 pixels, from y 100 to 400 within 40 ms, which must close the
        // pager.
        gallery.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 100, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 150, 250, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 150, 400, 0));
        idle(400);
        assertEquals(View.INVISIBLE, gallery.rlImagePager.getVisibility());

        // Row 1 is c, the first photo, so the pager shows index 0.
        tap(grid, 1);
        assertEquals(0, gallery.vpGallery.getCurrentItem());
        // The swipe was no tap on the photo: the toolbar still shows.
        assertEquals(View.VISIBLE, gallery.toolbarViewPager.getVisibility());
        idle(300);
        // The grid action closes the pager just as the swipe did.
        menu(gallery, R.id.action_grid);
        idle(400);
        assertEquals(View.INVISIBLE, gallery.rlImagePager.getVisibility());

        // Back, the toolbar's arrow or the key, closes the pager first and the gallery after.
        tap(grid, 1);
        idle(300);
        // Clicks every ImageButton child of the toolbar, which is how the navigation arrow is
        // reached without an id.
        for (int i = 0; i < gallery.toolbarViewPager.getChildCount(); i++) {
            if (gallery.toolbarViewPager.getChildAt(i) instanceof ImageButton) {
                gallery.toolbarViewPager.getChildAt(i).performClick();
            }
        }
        idle(400);
        assertEquals(View.INVISIBLE, gallery.rlImagePager.getVisibility());
        assertFalse(gallery.isFinishing());
        tap(grid, 3);
        idle(300);
        pressBack(gallery);
        idle(400);
        assertEquals(View.INVISIBLE, gallery.rlImagePager.getVisibility());
        assertFalse(gallery.isFinishing());
        // With the pager already closed, a second back finishes the activity.
        pressBack(gallery);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pagerSharesAndDeletesOnePhoto() throws Exception {
        addPhoto("a.jpg", at(2024, 3, 1, 10));
        File shown = addPhoto("b.jpg", at(2024, 3, 2, 10));
        StampCamera_ImageGalleryActivity gallery = openGallery(2);
        // Rows are header Mar 2, b, header Mar 1, a, so row 1 opens b.
        tap(gallery.rvGalleryScreen, 1);
        idle(300);

        menu(gallery, R.id.action_view_as_grid);
        // The viewer intent is started only after asynchronous work, hence the wait before reading
        // it.
        waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets the media store content URI built from the shown image's id.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                gallery.galleryPagerAdapter.getItem(gallery.vpGallery.getCurrentItem()).id), viewer.getData());

        menu(gallery, R.id.action_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI comes from the app's FileProvider, whose authority is the package name
        // plus ".FileProvider".
        assertEquals(context.getPackageName() + ".FileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/b.jpg"));

        menu(gallery, R.id.action_delete);
        confirm(R.string.photo_delete_message);
        idle(300);
        // Deleting removes both the file and its media store row.
        assertFalse(shown.exists());
        assertEquals(0, rows(shown));
        assertEquals(1, gallery.galleryPagerAdapter.getCount());
        assertFalse(paths(gallery.galleryPagerAdapter.imageList).contains(shown.getPath()));
        // Two rows remain, header and a: the emptied day loses its header too.
        assertEquals(2, gallery.rvGalleryScreen.getAdapter().getItemCount());
    }

    @Test
    public void failedDeleteKeepsPageAndSaysSo() throws Exception {
        addPhoto("a.jpg", at(2024, 3, 1, 10));
        File shown = addPhoto("b.jpg", at(2024, 3, 2, 10));
        StampCamera_ImageGalleryActivity gallery = openGallery(2);
        tap(gallery.rvGalleryScreen, 1);
        idle(300);
        // Removes the media row of page 0, which is b, behind the gallery's back so that its own
        // delete of that photo fails.
        context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                gallery.galleryPagerAdapter.getItem(0).id), null, null);

        menu(gallery, R.id.action_delete);
        confirm(R.string.photo_delete_message);
        idle(300);
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // After the failure nothing moves: both pages stay, the pager still shows b and the grid
        // keeps its 4 rows.
        assertEquals(2, gallery.galleryPagerAdapter.getCount());
        assertEquals(shown.getPath(), gallery.galleryPagerAdapter.getItem(gallery.vpGallery.getCurrentItem()).path);
        assertEquals(4, gallery.rvGalleryScreen.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stampActionStampsPhotoWithItsDateAndGalleryListsIt() throws Exception {
        // Taken in a month whose name is far shorter or longer than the current one's.
        long taken = at(2020, new SimpleDateFormat("MMMM").format(System.currentTimeMillis()).length() > 5 ? 5 : 9, 15, 12);
        File photo = addPhoto("a.jpg", taken);
        // A format of only "MMMM" makes the stamp text exactly the month name, at font size 24,
        // which the measurement below repeats.
        StampCamera_PrefsUtils.putString(context, StampCamera_Global.TAG_TIME_FORMAT, "MMMM");
        StampCamera_PrefsUtils.putInt(context, StampCamera_Global.TAG_TIME_FONT_SIZE, 24);
        StampCamera_ImageGalleryActivity gallery = openGallery(1);
        tap(gallery.rvGalleryScreen, 1);
        idle(300);

        menu(gallery, R.id.action_stamp);
        // The stamp screen is started for a result, so its intent is read from the for-result
        // queue.
        Intent stampIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        ImageData data = (ImageData) stampIntent.getSerializableExtra("image_data");
        assertEquals(photo.getPath(), data.getFilePath());
        assertEquals(taken, data.getDateTaken());
        StampCamera_AddStampOnPhotoActivity stamp = Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class, stampIntent).setup().get();
        // The stamp activity finishes on its own once the stamped copy is written.
        waitFor(stamp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(stamp).getResultCode());
        // DIRECTORY now holds the original and the stamped copy; the one that is not the original
        // is the copy.
        File[] files = StampCamera_Global.DIRECTORY.listFiles();
        assertEquals(2, files.length);
        File stamped = files[0].equals(photo) ? files[1] : files[0];
        assertEquals(1, rows(stamped));

        // The stamp is as wide as the name of the photo's month.
        Bitmap bitmap = BitmapFactory.decodeFile(stamped.getPath());
        // left starts at the width and right at -1, so the first bright pixel sets both; if none
        // is found the span is negative and the assertion fails.
        int left = bitmap.getWidth(), right = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if ((bitmap.getPixel(x, y) >> 16 & 0xFF) > 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // Measures the month name with the default font asset at the size set in preferences, as
        // the stamp should draw it.
        Paint paint = new Paint();
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + StampCamera_Global.DEFAULT_FONT_FORMAT));
        paint.setTextSize(24);
        float expected = paint.measureText(new SimpleDateFormat("MMMM").format(taken));
        // A quarter of the expected width is tolerated: if the name measured 80 pixels, any span
        // from 60 to 100 passes.
        assertEquals(expected, right - left + 1, expected / 4);

        // Delivers the stamp result to the gallery, which reloads from the media store in the
        // background.
        shadowOf(gallery).receiveResult(stampIntent, Activity.RESULT_OK, null);
        waitFor(() -> gallery.galleryPagerAdapter.getCount() == 2);
        assertTrue(paths(gallery.galleryPagerAdapter.imageList).contains(stamped.getPath()));
        idle(100);
        // Four rows mean two day headers, so the copy falls on a different day from the 2020
        // original.
        assertEquals(4, gallery.rvGalleryScreen.getAdapter().getItemCount());
    }

    @Test
    public void albumPhotoPickedGoesToTheStampScreen() throws Exception {
        long taken = at(2023, 6, 1, 12);
        File photo = addPhoto("a.jpg", taken);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
        StampCamera_ImageGalleryActivity gallery = openGallery(1);

        gallery.ivAlbum.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Uses the seeded photo's content URI as the picker's answer.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.galleryPagerAdapter.getItem(0).id);
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The gallery answers the pick by starting the stamp screen for a result, with the path
        // and date taken of the picked URI.
        Intent stampIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(StampCamera_AddStampOnPhotoActivity.class.getName(), stampIntent.getComponent().getClassName());
        ImageData data = (ImageData) stampIntent.getSerializableExtra("image_data");
        assertEquals(photo.getPath(), data.getFilePath());
        assertEquals(taken, data.getDateTaken());
    }

    @Test
    public void stampScreenWithoutPhotoSaysSoAndFinishes() {
        // Started without image data, the stamp screen shows the error toast and finishes.
        Activity stamp = Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class).setup().get();
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(stamp.isFinishing());
    }

    @Test
    public void selectionSharesDeletesAndCancels() throws Exception {
        File a = addPhoto("a.jpg", at(2024, 3, 1, 10));
        File b = addPhoto("b.jpg", at(2024, 3, 1, 11));
        File c = addPhoto("c.jpg", at(2024, 3, 1, 12));
        StampCamera_ImageGalleryActivity gallery = openGallery(3);
        RecyclerView grid = gallery.rvGalleryScreen;
        // Rows: header, c, b, a.
        assertTrue(photoView(grid, 1).performLongClick());
        idle(100);
        assertEquals("1 Selected", gallery.tvTitle.getText().toString());
        assertEquals(View.GONE, gallery.ivAlbum.getVisibility());
        for (View action : new View[]{gallery.ivShare, gallery.ivDelete, gallery.ivCancel}) {
            assertEquals(View.VISIBLE, action.getVisibility());
        }
        tap(grid, 2);
        tap(grid, 3);
        assertEquals("3 Selected", gallery.tvTitle.getText().toString());
        // In selection mode a tap toggles a photo: the third tap deselects c, leaving b and a, and
        // opens no pager.
        tap(grid, 1);
        assertEquals("2 Selected", gallery.tvTitle.getText().toString());
        assertEquals(View.INVISIBLE, gallery.rlImagePager.getVisibility());

        gallery.ivShare.performClick();
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Set<String> shared = new HashSet<>();
        // The set comparison ignores the order of the shared URIs; each must still come from the
        // FileProvider.
        for (Uri uri : uris) {
            assertEquals(context.getPackageName() + ".FileProvider", uri.getAuthority());
            shared.add(uri.getLastPathSegment());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg")), shared);

        gallery.ivDelete.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and keeps both files and the selection.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(ask.isShowing());
        assertTrue(a.exists() && b.exists());
        assertEquals("2 Selected", gallery.tvTitle.getText().toString());
        gallery.ivDelete.performClick();
        confirm(R.string.selected_photo_delete_message);
        // The reload after deleting runs in the background, so the test waits for the pager to
        // drop to one photo.
        waitFor(() -> gallery.galleryPagerAdapter.getCount() == 1);
        assertFalse(a.exists() || b.exists());
        assertEquals(0, rows(a) + rows(b));
        assertTrue(c.exists());
        idle(100);
        // Only c's day remains: one header and one photo.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("", gallery.tvTitle.getText().toString());

        assertTrue(photoView(grid, 1).performLongClick());
        idle(100);
        // Cancel ends selection mode: the title clears, the album button returns, the selection
        // empties and taps open the pager again.
        gallery.ivCancel.performClick();
        idle(100);
        assertEquals("", gallery.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, gallery.ivAlbum.getVisibility());
        assertEquals(View.GONE, gallery.ivShare.getVisibility());
        assertTrue(gallery.galleryScreenAdapter.getSelectedImageList().isEmpty());
        tap(grid, 1);
        assertEquals(View.VISIBLE, gallery.rlImagePager.getVisibility());
    }

    /**
     * Sections of 2, 2 and 3 photos: each header adds one row before its photos.
     */
    @Test
    public void absolutePositionCountsOneHeaderPerDay() throws Exception {
        int[] days = {1, 1, 2, 2, 3, 3, 3};
        for (int i = 0; i < days.length; i++) {
            // Day of month is 4 minus days[i], giving Mar 3, 3, 2, 2, 1, 1, 1 at hours 8 to 14.
            // Newest first, flat index 5 is the second photo of the third section; rows are header
            // 0, photos 1-2, header 3, photos 4-5, header 6, photos 7-9, so it sits at row 8.
            addPhoto(i + ".jpg", at(2024, 3, 4 - days[i], 8 + i));
        }
        StampCamera_ImageGalleryActivity gallery = openGallery(7);
        assertEquals(8, gallery.galleryScreenAdapter.getAbsoluteItemPosition(5));
        // Index 7 is past the seven photos, so the lookup returns -1.
        assertEquals(-1, gallery.galleryScreenAdapter.getAbsoluteItemPosition(7));
        assertEquals(10, gallery.rvGalleryScreen.getAdapter().getItemCount());
        // itemList is indexed by section, then by position in it, and holds the same image objects
        // as the flat pager list.
        assertEquals(gallery.galleryPagerAdapter.getItem(5), gallery.galleryScreenAdapter.itemList.get(2).get(1));
    }

    /**
     * A JPEG in DIRECTORY registered in the media store, as the camera leaves a photo.
     */
    private File addPhoto(String name, long taken) throws IOException {
        // Recreates DIRECTORY when no earlier call has made it.
        StampCamera_Global.DIRECTORY.mkdirs();
        File file = new File(StampCamera_Global.DIRECTORY, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new 320 by 240 bitmap has every pixel zero; JPEG drops alpha, so the file is
            // black.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        // The absolute path in DATA is what rows() matches on, and DATE_TAKEN decides the photo's
        // day and order.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Turns a 1-based month into Calendar's 0-based one, in the default time zone; clear() zeroes
     * the minutes, seconds and milliseconds, so at(2024, 3, 1, 10) is exactly 10:00 on March 1,
     * 2024.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Counts media store rows whose DATA is the file's absolute path: 0 after a delete, 1 for a
     * newly listed photo.
     */
    private int rows(File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The adapter is created by background loading, so it may still be null at first; the final
     * idle lets the grid lay out so that view holders exist.
     */
    private StampCamera_ImageGalleryActivity openGallery(int photos) throws InterruptedException {
        StampCamera_ImageGalleryActivity gallery = Robolectric.buildActivity(StampCamera_ImageGalleryActivity.class).setup().get();
        waitFor(() -> gallery.galleryPagerAdapter != null && gallery.galleryPagerAdapter.getCount() == photos);
        idle(100);
        return gallery;
    }

    private static List<String> paths(List<Image> images) {
        List<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.path);
        }
        return paths;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this and
     * photoView work only for rows on screen.
     */
    private static String header(RecyclerView grid, int row) {
        return ((TextView) grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvHeaderTitle)).getText().toString();
    }

    private static View photoView(RecyclerView grid, int row) {
        return grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ivGalleryImage);
    }

    /**
     * The idle lets work posted by the click handler run before the test checks the result.
     */
    private static void tap(RecyclerView grid, int row) {
        photoView(grid, row).performClick();
        idle(100);
    }

    /**
     * Runs the toolbar menu item's action as if the user had chosen it.
     */
    private static void menu(StampCamera_ImageGalleryActivity gallery, int id) {
        gallery.toolbarViewPager.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Checks the delete dialog's message and its Delete and Cancel labels, then confirms it.
     */
    private void confirm(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(message), shadowOf(dialog).getMessage().toString());
        assertEquals("Delete", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the dialog's click handling proceed.
        idle(10);
    }

    /**
     * Both events are needed: Activity handles back on key up, only after a matching key down.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Advances the paused main looper's clock and runs every task due within that span, including
     * posted delays and animation frames.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the background work has reported, bounded at 10 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round runs queued main-thread work and then sleeps so background threads can
        // progress; 400 rounds of 25 ms make the 10 s bound, and the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
