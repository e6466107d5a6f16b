// Stand-in for the LinkFace liveness SDK's result: the face images a detection returns.
package com.linkface.liveness.util;

import java.io.Serializable;

public class LFReturnResult implements Serializable {
    /** Null or empty when no image was taken. */
    public ImageResult[] imageResults;

    /** One face image, as encoded image bytes. */
    public static class ImageResult implements Serializable {
        public byte[] image;
    }
}
