package com.qualadex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A simple content provider to open cached files using URIs.
 */
public class CacheFileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.qualadex.gmat.cache";

    // Path constants.
    public static final String SHARE_SCREENSHOT_NAME = "/screenshot";

    // Matcher used to store a map of URIs for this provider.
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Unique code value for each content URI type.
    private static final int FILE_CODE = 1;

    static {
        // The "*" matches exactly one path segment. So /screenshot gets FILE_CODE, while /a/b gets
        // NO_MATCH and openFile throws IllegalArgumentException.
        sUriMatcher.addURI(AUTHORITY, "*", FILE_CODE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (sUriMatcher.match(uri) != FILE_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // getLastPathSegment returns the decoded segment, so an encoded name such as ..%2Fx
        // arrives as ../x. The canonical-path check below catches names like that.
        String location = getContext().getCacheDir() + File.separator +
                uri.getLastPathSegment();

        // Only serve files that resolve inside the cache directory.
        try {
            // The trailing separator makes the prefix test fail for a sibling directory whose name
            // merely starts with the cache directory's name, and for the cache directory itself.
            String cacheDir = getContext().getCacheDir().getCanonicalPath() + File.separator;
            if (!new File(location).getCanonicalPath().startsWith(cacheDir)) {
                throw new FileNotFoundException("Unknown URI: " + uri);
            }
        } catch (IOException e) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }

        // The file is opened read-only, whatever mode the caller asked for.
        return ParcelFileDescriptor.open(new File(location), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
