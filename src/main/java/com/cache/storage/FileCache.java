package com.cache.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text-file cache for JSON answers of the backend, kept in a folder private to the app.
 * Callers build absolute paths under {@link #getBasePath()}.
 */
public class FileCache {
    private final File baseDir;

    public FileCache(Context context) {
        // Folder "cache" inside the app's files directory, created up front so paths built from
        // getBasePath() have a parent; an existing folder is left as it is.
        baseDir = new File(context.getApplicationContext().getFilesDir(), "cache");
        baseDir.mkdirs();
    }

    public String getBasePath() {
        return baseDir.getAbsolutePath();
    }

    public boolean exists(String path) {
        return new File(path).isFile();
    }

    /**
     * The text of the file in UTF-8, or null when it is missing or unreadable.
     */
    public String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Sized from the length at open time; if the file shrinks, the loop stops at end of
            // stream and only the n bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void write(String path, String text) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // A bare file name has no parent, so no folder is created for it.
            file.getParentFile().mkdirs();
        }
        // Overwrites and never appends; null text leaves an empty file. A failure is only printed,
        // so the caller cannot tell it happened.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
