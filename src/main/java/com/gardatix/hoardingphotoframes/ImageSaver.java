/*
 * saveBitmap takes a bitmap, a name without extension and a folder under Pictures. Both branches
 * append .jpg and compress at the highest quality, 100. Failures reach the caller as IOException
 * rather than as a returned value.
 */
package com.gardatix.hoardingphotoframes;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the framed result as a JPEG in Pictures/folder, the folder that FilesScreen and
 * FullImageView list. On Android 10 and later the picture goes in through the media store, so the
 * viewer can share it; the path returned is the one the store gave it. Below that the file is
 * written straight to external storage.
 */
public class ImageSaver {

    public static String saveBitmap(Context context, Bitmap bitmap, String name, String folder) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // For example, the folder Hoarding Photo Frames gives Pictures/Hoarding Photo Frames,
            // the folder the tests list.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folder);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // Reads back the file path the store assigned to the new row. This way both branches
            // return a filesystem path that the viewer intent can carry as a string.
            try (Cursor row = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                row.moveToFirst();
                return row.getString(0);
            }
        }
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + folder);
        // When the folder cannot be made, for example because a plain file holds its name, the
        // FileOutputStream below throws. The IOException then reaches the caller, as the
        // failed-save test shows.
        dir.mkdirs();
        // A file of the same name is overwritten, because FileOutputStream truncates it.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
