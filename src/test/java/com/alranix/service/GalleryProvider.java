/*
 * Keeps one file at a time. Each insert creates a fresh empty temp .jpg and returns the given URI
 * with that file's name appended. openFile opens whichever file was inserted last, in the
 * requested mode, whatever URI it is given. The other operations report nothing: no query cursor,
 * a fixed JPEG type, and zero rows deleted or updated.
 */
package com.alranix.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The device's media store for the tests: each inserted image is a file that can be written and read back.
 */
public class GalleryProvider extends ContentProvider {
    File lastImage;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            lastImage = File.createTempFile("gallery", ".jpg");
        } catch (IOException e) {
            // If the temp file cannot be created, insert returns null and lastImage keeps the file
            // it held before.
            return null;
        }
        return Uri.withAppendedPath(uri, lastImage.getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(lastImage, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
