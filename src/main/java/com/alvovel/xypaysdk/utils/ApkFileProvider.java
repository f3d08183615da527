/*
 * Serves files from the app's cache directory to other apps as read-only content URIs with the APK
 * MIME type. getUriForFile keeps only the file's name in the URI, and openFile maps that name back
 * onto getCacheDir(), so a file must sit directly in the cache directory to be opened. Query,
 * insert, delete and update answer nothing.
 */
package com.alvovel.xypaysdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the system installer read the payment app's installer, which stays in this app's private cache:
 * the merchant app declares it with authority "${applicationId}.xypaysdk", not exported, granting URI permissions.
 */
public class ApkFileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String filePath) {
        return Uri.parse("content://" + context.getPackageName() + ".xypaysdk/" + new File(filePath).getName());
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and returning true reports the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment is used, so a URI with directories in it still resolves into
        // the cache directory; the requested mode is ignored.
        File file = new File(getContext().getCacheDir(), new File(uri.getPath()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
}
