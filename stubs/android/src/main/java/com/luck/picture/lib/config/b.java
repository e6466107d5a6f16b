// Stand-in for the PictureSelector library's media-type constants; the app only asks for images.
package com.luck.picture.lib.config;

public final class b {
    public static final int TYPE_IMAGE = 1;

    /** The media type "images". */
    public static int b() {
        return TYPE_IMAGE;
    }
}
