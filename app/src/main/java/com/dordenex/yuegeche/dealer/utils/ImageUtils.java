package com.dordenex.yuegeche.dealer.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes the bitmap as PNG to path, making its folders first; true when the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File folder = file.getParentFile();
        // A folder that cannot be made means false, before any file is opened.
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // The stream is closed even if compress fails, and an IOException while opening or writing
        // returns false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the 100 quality is ignored; false if compress fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
