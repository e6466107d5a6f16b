package com.dordenex.yuegeche.dealer.obj;

/**
 * Answer of an image upload.
 */
public class PhotoUrlVo {
    /**
     * Check url for null or empty before showing or storing it.
     */
    private String url;

    public String getUrl() { return url; }
}
