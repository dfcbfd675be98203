package com.altevio.devkeyboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.StringUtils;

/**
 * Read-only provider for GIFs cached under {@code <cacheDir>/gifs}. A file is
 * resolved from the URI's last path segment. Names containing a separator or
 * {@code ..} are rejected, so only files directly inside that directory can be
 * served.
 */
public final class GifProvider extends ContentProvider {

    // Shared by query() and openFile(). Maps the URI's last path segment to a
    // file inside <cacheDir>/gifs, or null if it's missing, contains a
    // separator or "..", or isn't a regular file.
    public final File getGifFile(Uri uri) {
        String name = uri.getLastPathSegment();
        // A null segment (no path) is rejected too. Refusing '/' and ".." keeps the resolved file
        // directly inside gifs.
        if (name == null || StringUtils.containsChar(name, '/') || StringUtils.containsText(name, "..")) return null;
        Context c = getContext();
        File f = new File(new File(c.getCacheDir(), "gifs"), name);
        // Missing paths and directories both come back as null, which callers treat as not found.
        return f.isFile() ? f : null;
    }

    @Override public final boolean onCreate() { return true; }

    @Override
    public final String getType(Uri uri) { return "image/gif"; }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = getGifFile(uri);
        if (f == null) return null;   // rejected → "not found"
        // Always opened read-only, whatever mode the caller asked for.
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File f = getGifFile(uri);
        if (f == null) return null;
        // Only these two columns are returned, whatever the projection asks for. A rejected URI
        // yields null rather than an empty cursor.
        MatrixCursor c = new MatrixCursor(new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        c.addRow(new Object[]{ f.getName(), f.length() });
        return c;
    }

    // Read-only provider — writes/deletes are no-ops.
    @Override public final Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public final int delete(Uri uri, String sel, String[] a) { return 0; }
    @Override public final int update(Uri uri, ContentValues v, String sel, String[] a) { return 0; }
}
