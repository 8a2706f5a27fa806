// Stand-in for the device's media store (com.android.providers.media), which Robolectric lacks:
// the images table behind MediaStore.Images.Media.EXTERNAL_CONTENT_URI. Not in the app's manifest;
// the start and the tests register it under the authority "media".
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.net.URLConnection;

/**
 * Image rows (_id, _data, datetaken, mime_type) in an in-memory SQLite table. Inserts go to the
 * table uri, deletes to an item uri (the table uri and the row's id), queries to either; an item
 * uri answers its row alone. The media scanner reaches it through the "scan_file" call.
 */
public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Media.DATA
                + " TEXT, " + Media.DATE_TAKEN + " INTEGER, " + Media.MIME_TYPE + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            selection = Media._ID + " = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    /**
     * Removes the item's row and its file.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] id = {uri.getLastPathSegment()};
        try (Cursor cursor = db.query("images", new String[]{Media.DATA}, Media._ID + " = ?", id, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("images", Media._ID + " = ?", id);
    }

    /**
     * "scan_file" (MediaStore.scanFile, behind MediaScannerConnection): the row of the file at the
     * path, added when it has none, whose item uri comes back under EXTRA_STREAM.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        long id;
        try (Cursor cursor = db.query("images", new String[]{Media._ID}, Media.DATA + " = ?", new String[]{arg}, null, null, null)) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            } else {
                ContentValues values = new ContentValues();
                values.put(Media.DATA, arg);
                values.put(Media.DATE_TAKEN, new File(arg).lastModified());
                values.put(Media.MIME_TYPE, URLConnection.guessContentTypeFromName(arg));
                id = db.insert("images", null, values);
            }
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
