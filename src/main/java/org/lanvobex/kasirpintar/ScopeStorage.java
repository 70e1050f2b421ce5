/*
 * Wraps MediaStore and DownloadManager for images and spreadsheets in shared storage. Saving
 * inserts a row into the matching MediaStore collection with a display name, MIME type and
 * relative path, then writes bytes through the returned Uri. The bitmap savers first look for an
 * earlier file at the same place under Pictures and remove its MediaStore row by absolute path.
 * Other methods count, look up, thumbnail or resolve images by querying MediaStore columns. The
 * Uri-returning savers catch exceptions and return null in their place. Relative paths are joined
 * exactly as given, so callers control the separators.
 */
package org.lanvobex.kasirpintar;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public class ScopeStorage {
    /**
     * Counts the rows whose RELATIVE_PATH matches path as a SQL LIKE pattern, so a caller can pass
     * "%" wildcards. Each matching name is logged, while the result comes from the cursor's row
     * total.
     */
    public int countImage(Context context, String path) {
        int total = 0;

        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH};
        String selection = MediaStore.Images.Media.RELATIVE_PATH + " like ?";
        String[] selectionArgs = new String[]{path};
        Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        total = cursor.getCount();
        String dataPath = "";
        Log.d("qwe", "_" + total);
        while (cursor.moveToNext()) {
            dataPath = "path_" + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)) + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            Log.d("qwe", dataPath);
        }
        cursor.close();
        return total;
    }

    /**
     * Creates an empty .xls entry in Downloads and returns its Uri for the caller to write to, or
     * null if the insert throws. path is appended directly to "Download", so "/Laporan" gives
     * Download/Laporan; without a leading separator the two folder names run together.
     */
    public Uri createExcel(Context context, String fileName, String path) {
        Uri out = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".xls");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + path);
            out = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            Log.d("qwe", "as_" + e.getMessage());
        }
        return out;
    }

    public void deleteImage(Context context, File file) {
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches on the DATA column, which holds the absolute file path, and deletes only the
        // first matching row.
        String selection = MediaStore.Images.Media.DATA + " = ?";
        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {

            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            try {
                contentResolver.delete(deleteUri, null, null);
            } catch (Exception e) {
                Log.d("qwe", "_" + e.getMessage());
            }
        }
        Log.d("qwe", "deletefail_" + file.exists());
        c.close();
    }

    public void download(Context context, String url, String path, String file_name) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + path + file_name + ".png");
        // The download is skipped when a file already exists at this location.
        if (!folder.exists()) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri resourceUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(resourceUri);
            // Allows Wi-Fi or mobile data but not roaming, and the file lands in the public
            // Pictures folder under path. DownloadManager runs the request in the background, so
            // the method returns before the file exists.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, path + "/" + file_name + ".png");
            downloadManager.enqueue(request);
        }
    }

    /**
     * Returns a mini thumbnail for images whose display name equals name exactly, extension
     * included. If several match, the last row's thumbnail wins; null comes back when none match
     * or every load fails.
     */
    public Bitmap getImageThumbnail(Context context, String name) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DISPLAY_NAME};
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
        String[] selectionArgs = new String[]{name};
        Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        Bitmap bitmap = null;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            try {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getApplicationContext().getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return bitmap;
    }

    /**
     * Reads the DATA column of the first row for contentUri; the finally block closes the cursor
     * whether the method returns or throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scales so the longer side becomes maxSize while keeping the aspect ratio. With maxSize 1024,
     * 2000x1000 gives ratio 2.0 and 1024x512, while 1000x2000 gives ratio 0.5 and 512x1024. Square
     * images take the else branch and become maxSize by maxSize. Smaller images are scaled up, so
     * callers check the size first.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Removes any earlier MediaStore row for the same file path, inserts a new PNG entry under
     * Pictures/path and writes the bitmap into it. It returns the new Uri, or null on any
     * exception.
     */
    public Uri saveImage(Context context, Bitmap image, String name, String path, boolean is_max_resize) {
        Uri out = null;

        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + path + name + ".png");
        if (folder.exists()) {
            deleteImage(context, folder);
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + path);
            out = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            FileOutputStream stream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(out));
            Bitmap x = image;
            // Resizes only when asked and when a side exceeds 1024. For example, 1500x800 has
            // ratio 1.875 and becomes 1024x546.
            if (is_max_resize) {
                if (image.getHeight() > 1024 || image.getWidth() > 1024) {
                    x = getResizedBitmap(image, 1024);
                }
            }
            // PNG is lossless, so the quality value 100 does not change the output.
            x.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Objects.requireNonNull(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    /**
     * Creates an empty PNG entry in DCIM and returns its Uri for the caller to fill, or null if
     * the insert throws.
     */
    public Uri saveImage(Context context, String name) {
        Uri out = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            out = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {

        }
        return out;
    }

    /**
     * Follows the same flow as saveImage without resizing. It removes an earlier file's row,
     * inserts an entry named name.jpg under Pictures/path and writes the full-size bitmap,
     * returning null on failure.
     */
    public Uri saveImageJPG(Context context, Bitmap image, String name, String path) {
        Uri out = null;

        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + path + name + ".jpg");
        if (folder.exists()) {
            deleteImage(context, folder);
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + path);
            out = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            FileOutputStream stream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(out));
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Objects.requireNonNull(stream);
            stream.close();
        } catch (Exception e) {
            out = null;
        }
        return out;
    }

}
