// Stand-in for the Google Fonts provider of Google Play services (authority
// com.google.android.gms.fonts, package com.google.android.gms), which Robolectric lacks. Not in the
// app's manifest; the start and the tests register it and install its package.
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat.Columns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Answers FontsContract queries ("name=Family&weight=..."): each family it lists is served by one
 * of the machine's DejaVu faces (Debian's fonts-dejavu-core), file id = index in FILES; any other
 * family gets RESULT_CODE_FONT_NOT_FOUND.
 */
public class FontsProvider extends ContentProvider {

    private static final File DIR = new File("/usr/share/fonts/truetype/dejavu");
    private static final String[] FILES = {"DejaVuSans.ttf", "DejaVuSans-Bold.ttf", "DejaVuSerif.ttf",
            "DejaVuSerif-Bold.ttf", "DejaVuSansMono.ttf"};
    /** The families each of FILES serves. */
    private static final String[][] FAMILIES = {
            {"Roboto", "Open Sans", "Lato", "Montserrat", "Raleway", "Poppins", "Noto Sans", "Ubuntu", "Nunito",
                    "PT Sans", "Rubik", "Work Sans", "Fira Sans", "Quicksand", "Mukta", "Karla", "Cabin", "Barlow",
                    "Josefin Sans", "Dosis", "Titillium Web", "Exo 2", "Abel", "Lobster", "Pacifico",
                    "Dancing Script", "Shadows Into Light", "Caveat", "Indie Flower", "Amatic SC", "Satisfy",
                    "Great Vibes", "Courgette", "Kaushan Script", "Comfortaa", "Orbitron", "Audiowide"},
            {"Oswald", "Anton", "Bebas Neue", "Permanent Marker", "Righteous", "Fredoka One", "Bangers",
                    "Monoton", "Black Ops One", "Creepster"},
            {"Merriweather", "Playfair Display", "Lora", "Arvo", "Bitter", "Libre Baskerville", "Crimson Text",
                    "Cinzel"},
            {"Abril Fatface", "Alfa Slab One"},
            {"Inconsolata", "Special Elite", "Press Start 2P"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * One row: the file of the family named in the query, or the not-found result.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String name = selectionArgs[0];
        for (String part : selectionArgs[0].split("&")) {
            if (part.startsWith("name=")) {
                name = part.substring(5);
            }
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{Columns._ID, Columns.FILE_ID, Columns.RESULT_CODE});
        for (int file = 0; file < FAMILIES.length; file++) {
            if (Arrays.asList(FAMILIES[file]).contains(name)) {
                cursor.addRow(new Object[]{file, file, Columns.RESULT_CODE_OK});
                return cursor;
            }
        }
        cursor.addRow(new Object[]{-1, -1, Columns.RESULT_CODE_FONT_NOT_FOUND});
        return cursor;
    }

    /**
     * Opens content://com.google.android.gms.fonts/file/<file id> for reading.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(DIR, FILES[(int) ContentUris.parseId(uri)]),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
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
