package fenretec.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import fenretec.PhotoTextActivity;

/**
 * Turns a picked content Uri into a file path, and carries the bitmap a result screen hands back
 * to its caller.
 */
public class ImagePathResolver {
    /**
     * This is static, so it outlives the screen that set it and holds the bitmap until it is
     * overwritten.
     */
    public static Bitmap resultBitmap;

    /**
     * The file path of the picked picture: MediaStore's _data column when it names a readable
     * file, the path itself for a file Uri, else a copy of the stream in the cache folder.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so the content resolver is skipped.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // The _data path can be stale or unreadable, so it is returned only when the file
                // can be read; otherwise the stream is copied.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The timestamp in the name keeps successive picks from overwriting each other.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            PhotoTextActivity.copyStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
