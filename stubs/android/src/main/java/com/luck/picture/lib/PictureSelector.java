// Stand-in for the PictureSelector library: picking images goes through the platform's image chooser.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static Context appContext;
    static int maxCount = Integer.MAX_VALUE;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts a selection; the app asks for images (config.b.b()), the only type here. */
    public PictureSelectionModel a(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /**
     * The images the chooser returned, each copied into a file of the app's cache folder (the item's compressPath);
     * at most the number the selection allowed. An image that can't be read is left out.
     */
    public static List<PickedMedia> obtainMultipleResult(Intent data) {
        List<PickedMedia> result = new ArrayList<>();
        if (data == null || appContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = appContext.getContentResolver();
        File dir = new File(appContext.getCacheDir(), "picked");
        dir.mkdirs();
        for (int i = 0; i < uris.size() && result.size() < maxCount; i++) {
            Uri uri = uris.get(i);
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File file = new File(dir, System.currentTimeMillis() + "_" + i + "." + (ext != null ? ext : "jpg"));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                result.add(new PickedMedia(file.getAbsolutePath()));
            } catch (Exception e) {
                file.delete();
            }
        }
        return result;
    }

    /** One picked image. */
    public static class PickedMedia {
        private final String compressPath;

        PickedMedia(String compressPath) {
            this.compressPath = compressPath;
        }

        public String getCompressPath() {
            return compressPath;
        }
    }
}
