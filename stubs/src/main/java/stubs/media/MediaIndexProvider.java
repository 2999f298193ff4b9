/*
 * Image queries scan the public folders on each call, so a file shows up once it exists on disk,
 * unlike MediaStore, which lists only the files its scanner has indexed.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's media index (the MediaStore provider, authority "media"), which
 * Robolectric does not have. Queries on MediaStore.Images.Media URIs are answered from the image
 * files found in the device's public folders (DCIM, Pictures, Download and their subfolders),
 * newest first; the selection and sort order are not applied. Audio URIs are answered by
 * AudioMediaProvider; other URIs get no rows, and the index
 * is read-only. Registered by the picker, music and editor media tests with
 * Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY).
 */
public class MediaIndexProvider extends ContentProvider {

    private static final String[] FOLDERS = {
            Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS};

    private static final String[] IMAGE_COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("audio")) {
            return new AudioMediaProvider().query(uri, projection, selection, selectionArgs, sortOrder);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : IMAGE_COLUMNS);
        if (!uri.getPathSegments().contains("images")) {
            return cursor;
        }
        List<File> files = new ArrayList<>();
        for (String folder : FOLDERS) {
            collectImages(Environment.getExternalStoragePublicDirectory(folder), files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // IDs run from 1 in newest-first order on each query, so an image's _ID shifts as newer
        // ones appear, unlike MediaStore's stable row IDs.
        long id = 1;
        for (File file : files) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = columnValue(cursor.getColumnName(i), id, file);
            }
            cursor.addRow(row);
            id++;
        }
        return cursor;
    }

    private static void collectImages(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, files);
            } else if (mimeType(child) != null) {
                files.add(child);
            }
        }
    }

    private static Object columnValue(String column, long id, File file) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Images.Media.BUCKET_ID:
                return file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.Images.Media.MIME_TYPE:
                return mimeType(file);
            case MediaStore.Images.Media.SIZE:
                return file.length();
            case MediaStore.Images.Media.DATE_ADDED:
            case MediaStore.Images.Media.DATE_MODIFIED:
                return file.lastModified() / 1000;
            // Unknown columns give null here, where MediaStore throws on an unknown projection
            // column.
            default:
                return null;
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".bmp")) {
            return "image/bmp";
        }
        return null;
    }

    /**
     * Gives null for every URI, where MediaStore reports the directory or item MIME type.
     */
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
}
