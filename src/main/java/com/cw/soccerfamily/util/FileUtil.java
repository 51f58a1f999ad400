/*
 * Turns a content Uri picked by the user into a real file in the cache folder, named after the
 * provider's display name. from copies the stream in 8 KB chunks and closes both streams even when
 * a read or write fails. fileName chooses the name, falling back step by step when the provider
 * gives none.
 */
package com.cw.soccerfamily.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Copies a picked Uri into the app's cache folder under its display name. */
    public static File from(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No file picked");
        }
        // A cached file with the same name is overwritten, so two picked files with the same name
        // end up as one copy holding the later content.
        File file = new File(context.getCacheDir(), fileName(context, uri));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    private static String fileName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Falls back to the Uri's last path segment, e.g. "a.txt" for a Uri ending in
            // "/docs/a.txt", and then to "file".
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        // no folder parts: the file stays in the cache folder
        return new File(name).getName();
    }
}
