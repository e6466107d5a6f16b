package com.dordenex.yuegeche.dealer.obj;

/**
 * A photo of the full-screen viewer.
 */
public class VehPhotoListVo {
    /**
     * photoUrl may be null or empty, so check it before loading the image.
     */
    private String photoUrl;

    public String getPhotoUrl() { return photoUrl; }
}
