/*
 * Static helpers for the stamp camera: font loading for views and for drawing, Geocoder lookups,
 * share and delete intents, and the stamping pipeline. drawText decodes a JPEG and rotates it
 * upright by its EXIF orientation. It then draws the time, signature and location stamps and the
 * logo from positions saved in preview coordinates, scaled by picture size over saved preview
 * size. The result is written as a new file and registered in MediaStore. A font name ending in
 * ".ttf" loads from assets in both paths. Other names go to the Google Fonts provider,
 * asynchronously for TextViews and synchronously when drawing.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StampCamera_CommonUtilities {

    /**
     * The quarter turn of the vertical stamp views' text (StampCamera_VerticalTextView).
     */
    private static final float VERTICAL_ROTATION = -90f;

    /**
     * Created on the first download request and reused afterwards, so every asynchronous font
     * fetch runs on the single "fonts" thread.
     */
    private static Handler fontHandler;

    /**
     * A name ending in ".ttf" is a bundled font under assets "fonts/"; any other name is a
     * downloadable family, applied when it arrives.
     */
    public static void setTypeFace(Context context, String fontName, final TextView textView) {
        // fontName must be non-null. A name missing from assets makes createFromAsset throw.
        if (fontName.endsWith(".ttf")) {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
            return;
        }
        if (fontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            fontHandler = new Handler(handlerThread.getLooper());
        }
        requestDownload(context, fontName, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                // Only the success callback is overridden, so a failed fetch leaves the view's
                // current typeface in place.
                textView.setTypeface(typeface);
            }
        }, fontHandler);
    }

    /**
     * Asks the Google Fonts provider for the family with the default width, weight and italic.
     */
    public static void requestDownload(Context context, String familyName, FontsContractCompat.FontRequestCallback callback, Handler handler) {
        FontsContractCompat.requestFont(context, fontRequest(familyName), callback, handler);
    }

    private static FontRequest fontRequest(String familyName) {
        // For the family Roboto the query starts "name=Roboto&weight=", followed by the weight,
        // italic and width defaults from StampCamera_Constants.
        String query = "name=" + familyName + "&weight=" + StampCamera_Constants.WEIGHT_DEFAULT
                + "&italic=" + StampCamera_Constants.ITALIC_DEFAULT + "&width=" + StampCamera_Constants.WIDTH_DEFAULT;
        // These are the authority and package of the Google Play services font provider; the
        // certificate array lets the platform verify that provider.
        return new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // unavailable.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Joins the chosen parts of the first address found with ", "; null when none is found.
     */
    public static String getAddressFromLocation(Context context, double latitude, double longitude, boolean area, boolean city, boolean state, boolean country) {
        try {
            // getFromLocation is a blocking lookup and asks for at most one result.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            List<String> parts = new ArrayList<>();
            // Unticked parts become null and are dropped below together with empty ones, keeping
            // the order area, city, state, country. With area and country ticked, sub-locality X
            // and country Y, the result is "X, Y".
            String[] values = {area ? address.getSubLocality() : null, city ? address.getLocality() : null,
                    state ? address.getAdminArea() : null, country ? address.getCountryName() : null};
            for (String value : values) {
                if (!TextUtils.isEmpty(value)) {
                    parts.add(value);
                }
            }
            // When every chosen part is empty the result is "", not null.
            return TextUtils.join(", ", parts);
        } catch (IOException e) {
            // A lookup failure returns null, the same as finding no address.
            return null;
        }
    }

    /**
     * The first place the Geocoder finds for the text, or null.
     */
    public static Address getLocationFromAddress(Context context, String text) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(text, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Drops the saved stamp and logo positions, so each falls back to its default.
     */
    public static void resetStampPosition(Context context) {
        // Only position keys are removed; stamp colours, fonts, sizes and enabled flags stay as
        // saved.
        String[] keys = {StampCamera_Global.TAG_TIME_STAMP_X_POSITION, StampCamera_Global.TAG_TIME_STAMP_Y_POSITION,
                StampCamera_Global.TAG_SIGNATURE_STAMP_X_POSITION, StampCamera_Global.TAG_SIGNATURE_STAMP_Y_POSITION,
                StampCamera_Global.TAG_LOCATION_STAMP_X_POSITION, StampCamera_Global.TAG_LOCATION_STAMP_Y_POSITION,
                StampCamera_Global.TAG_LOGO_X_POSITION, StampCamera_Global.TAG_LOGO_Y_POSITION};
        for (String key : keys) {
            StampCamera_PrefsUtils.removeKey(context, key);
        }
    }

    public static float roundOffDecimals(float value, int places) {
        // new BigDecimal(float) keeps the float's exact binary value. 2.675f is slightly below
        // 2.675, so at two places it gives 2.67, not 2.68.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    public static void sendShareImageIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share image"));
    }

    public static void sendMultipleImageShareIntent(Context context, List<Image> images) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Image image : images) {
            // getUriForFile throws for a path outside the FileProvider's configured roots.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + StampCamera_Global.FILE_PROVIDER, new File(image.path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share images"));
    }

    /**
     * Deletes the MediaStore image with that id, row and file; true when it is gone.
     */
    public static boolean deleteFile(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // delete returns the number of rows removed, which is 0 when no row has that id.
        return context.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Turns the JPEG upright, draws each enabled stamp on it as the camera screen shows it, scaled
     * from the preview to the picture, saves it as a new JPEG in DIRECTORY and adds it to
     * MediaStore. Returns its path, or null when anything fails.
     */
    public static String drawText(Context context, byte[] jpeg, String timeText, String locationText) {
        try {
            // decodeByteArray returns null for bytes it cannot decode. The getWidth call below
            // then throws a NullPointerException, which the RuntimeException catch turns into a
            // null result.
            Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            Matrix matrix = new Matrix();
            // The angle comes from the JPEG's own bytes, so the stamps are placed on the upright
            // picture.
            matrix.postRotate(Exif.getOrientation(jpeg));
            // copy gives a mutable ARGB_8888 bitmap, because a Canvas can only draw into a mutable
            // one.
            Bitmap bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            // A 3000 px wide picture over a saved 1080 px preview gives a scaleX of about 2.78.
            // With no saved preview size the default is the picture's own size, which gives 1.
            float scaleX = (float) bitmap.getWidth() / StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_PREVIEW_WIDTH, bitmap.getWidth());
            float scaleY = (float) bitmap.getHeight() / StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_PREVIEW_HEIGHT, bitmap.getHeight());
            // The time stamp defaults to on; the signature and location stamps default to off.
            if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_TIME_STAMP_ENABLED, true)) {
                drawStamp(context, canvas, timeText, StampCamera_Global.TAG_TIME_FONT_FORMAT, StampCamera_Global.TAG_TIME_FONT_SIZE,
                        StampCamera_Global.TAG_TIME_STAMP_COLOR, StampCamera_Global.TAG_TIME_STAMP_ORIENTATION,
                        StampCamera_Global.TAG_TIME_STAMP_X_POSITION, StampCamera_Global.TAG_TIME_STAMP_Y_POSITION, scaleX, scaleY);
            }
            if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_SIGNATURE_STAMP_ENABLED, false)) {
                drawStamp(context, canvas, StampCamera_PrefsUtils.getString(context, StampCamera_Global.TAG_SIGNATURE_STAMP_TEXT, "Signature"),
                        StampCamera_Global.TAG_SIGNATURE_FONT_FORMAT, StampCamera_Global.TAG_SIGNATURE_FONT_SIZE,
                        StampCamera_Global.TAG_SIGNATURE_STAMP_COLOR, StampCamera_Global.TAG_SIGNATURE_STAMP_ORIENTATION,
                        StampCamera_Global.TAG_SIGNATURE_STAMP_X_POSITION, StampCamera_Global.TAG_SIGNATURE_STAMP_Y_POSITION, scaleX, scaleY);
            }
            if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_LOCATION_STAMP_ENABLED, false)) {
                drawStamp(context, canvas, locationText, StampCamera_Global.TAG_LOCATION_FONT_FORMAT, StampCamera_Global.TAG_LOCATION_FONT_SIZE,
                        StampCamera_Global.TAG_LOCATION_STAMP_COLOR, StampCamera_Global.TAG_LOCATION_STAMP_ORIENTATION,
                        StampCamera_Global.TAG_LOCATION_STAMP_X_POSITION, StampCamera_Global.TAG_LOCATION_STAMP_Y_POSITION, scaleX, scaleY);
            }
            Bitmap logo = StampCamera_PrefsUtils.getBitmap(context, StampCamera_Global.TAG_LOGO);
            if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_ADD_LOGO, false) && logo != null) {
                // The logo's saved Y is its top edge; its view wraps it, so it keeps its own shape.
                float left = StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_LOGO_X_POSITION, 30) * scaleX;
                float top = StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_LOGO_Y_POSITION, 0) * scaleY;
                // Width and height both use scaleX, so a 200×100 logo at a scaleX of 2.78 becomes
                // 556×278.
                canvas.drawBitmap(logo, null, new RectF(left, top, left + logo.getWidth() * scaleX, top + logo.getHeight() * scaleX), null);
            }
            // The mkdirs result is ignored. A directory that can't be made shows up as the
            // FileOutputStream throwing, which is caught below.
            StampCamera_Global.DIRECTORY.mkdirs();
            // The name embeds the formatted time down to milliseconds.
            File file = new File(StampCamera_Global.DIRECTORY, "IMG_" + DateUtil.format("yyyyMMdd_HHmmss_SSS") + ".jpg");
            OutputStream out = new FileOutputStream(file);
            // JPEG quality is 95 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            ContentValues values = new ContentValues();
            // The row points at the absolute path. DATE_TAKEN is the save time, not the source
            // photo's date.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The path is returned whatever Uri the insert returns.
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Any IO or runtime failure, such as a missing font asset, ends as null.
            return null;
        }
    }

    /**
     * Draws one text stamp where its view sits on the preview: the saved Y is the view's bottom
     * edge and, for a vertical stamp, the saved X its right edge; a vertical stamp's box is the
     * text's turned a quarter, reading bottom to top.
     */
    private static void drawStamp(Context context, Canvas canvas, String text, String fontKey, String sizeKey, String colorKey,
                                  String orientationKey, String xKey, String yKey, float scaleX, float scaleY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no saved colour the stamp uses #FADC4F.
        paint.setColor(StampCamera_PrefsUtils.getInt(context, colorKey, Color.parseColor("#FADC4F")));
        paint.setTypeface(getTypeface(context, StampCamera_PrefsUtils.getString(context, fontKey, StampCamera_Global.DEFAULT_FONT_FORMAT)));
        // The size in sp is converted to pixels for this display, then multiplied by scaleX. At a
        // scaled density of 3, 20 sp gives 60 px, and with scaleX 2.78 about 167 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                StampCamera_PrefsUtils.getInt(context, sizeKey, StampCamera_Global.DEFAULT_FONT_SIZE), context.getResources().getDisplayMetrics()) * scaleX);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The default bottom is 25 preview units above the preview's bottom, since canvas height
        // over scaleY recovers the preview height. A 4000 px canvas at scaleY 2.5 gives 1600, so
        // 1575, which maps back to 3937.5 px.
        float bottom = StampCamera_PrefsUtils.getInt(context, yKey, (int) (canvas.getHeight() / scaleY) - 25) * scaleY;
        // The default left edge is 30 preview units.
        float left = StampCamera_PrefsUtils.getInt(context, xKey, 30) * scaleX;
        // A stamp counts as vertical only when its saved orientation equals the vertical tag; with
        // nothing saved it is horizontal.
        boolean vertical = StampCamera_PrefsUtils.getInt(context, orientationKey, StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) == StampCamera_Global.TAG_VERTICAL_ORIENTATION;
        // save and restore stop this stamp's translate and rotate from reaching the next stamp
        // drawn on the same canvas.
        canvas.save();
        if (vertical) {
            // The box's bottom left corner, one text height left of the right edge, becomes the
            // turned text's top left.
            float height = metrics.bottom - metrics.top;
            // With left 300, bottom 900 and a text height of 60, the origin moves to (240, 900).
            // After the -90° turn, x runs up the picture and y runs rightwards, so the text fills
            // the strip from x 240 to 300, rising from y 900.
            canvas.translate(left - height, bottom);
            canvas.rotate(VERTICAL_ROTATION);
            left = 0;
            bottom = height;
        }
        // The baseline sits metrics.bottom above the box's bottom, so the descenders end exactly
        // on it.
        canvas.drawText(text, left, bottom - metrics.bottom, paint);
        canvas.restore();
    }

    /**
     * A bundled font from assets, or a downloadable family fetched at once; null for the default.
     */
    private static Typeface getTypeface(Context context, String fontName) {
        if (fontName.endsWith(".ttf")) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        try {
            // fetchFonts blocks the thread that called drawText until the provider answers. The
            // null cancellation signal means the fetch can't be cancelled.
            return FontsContractCompat.buildTypeface(context, null, FontsContractCompat.fetchFonts(context, null, fontRequest(fontName)).getFonts());
        } catch (PackageManager.NameNotFoundException e) {
            // When the provider package is missing this returns null, and Paint then uses its
            // default typeface.
            return null;
        }
    }
}
